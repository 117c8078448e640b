/**
 * Holds five public int fields, all zero on construction; Copy overwrites each one from another
 * instance in place and returns this, so an existing object can be reused.
 */
public class HorizontalSegment{
  public int xs;
  public int xe;
  public int y;
  public int enable;
  public int scr;

  public HorizontalSegment(){
    xs = 0;
    xe = 0;
    y = 0;
    enable = 0;
    scr = 0;
  }

  public HorizontalSegment Copy(HorizontalSegment hs_){
    xs = hs_.xs;
    xe = hs_.xe;
    y = hs_.y;
    enable = hs_.enable;
    scr = hs_.scr;
    return this;
  }

}
