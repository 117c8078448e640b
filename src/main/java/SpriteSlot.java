/**
 * Five public int fields start at zero; Copy overwrites all of them from another SpriteSlot and
 * returns this for chaining.
 */
public class SpriteSlot{
  public int x;
  public int y;
  public int img;
  public int enable;
  public int scr;

  public SpriteSlot(){
    x=0;
    y=0;
    img = 0;
    enable = 0;
    scr = 0;
  }

  public SpriteSlot Copy(SpriteSlot ss_){
    x=ss_.x;
    y=ss_.y;
    img=ss_.img;
    enable=ss_.enable;
    scr=ss_.scr;
    return this;
  }
}
