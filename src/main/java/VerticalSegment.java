/**
 * Four public int fields start at zero; Copy replaces each one from another VerticalSegment in
 * place and returns this, so calls can be chained.
 */
public class VerticalSegment{
  public int x;
  public int ys;
  public int ye;
  public int enable;

  public VerticalSegment(){
    this.x = 0;
    this.ys = 0;
    this.ye = 0;
    this.enable = 0;
  }

  public VerticalSegment Copy(VerticalSegment vs_){
    this.x = vs_.x;
    this.ys = vs_.ys;
    this.ye = vs_.ye;
    this.enable = vs_.enable;
    return this;
  }
}
