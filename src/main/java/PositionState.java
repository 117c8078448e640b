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
   * Overwrites every field from ps_ and returns this for chaining.
   */
  public PositionState Copy(PositionState ps_){
    this.x = ps_.x;
    this.y = ps_.y;
    this.r = ps_.r;
    this.enable = ps_.enable;
    return this;
  }
}
