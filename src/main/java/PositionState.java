public class PositionState {
  public int x;
  public int y;
  public int r;
  public int enable;

  public PositionState(){
    this.x = 0;
    this.y = 0;
    this.r = 0;
    enable = 0;
  }

  /**
   * Overwrites every field from lr_ and returns this for chaining.
   */
  public PositionState Copy(PositionState lr_){
    this.x = lr_.x;
    this.y = lr_.y;
    this.r = lr_.r;
    this.enable = lr_.enable;
    return this;
  }
}
