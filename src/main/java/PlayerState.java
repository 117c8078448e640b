/**
 * Holds eleven public int fields that all start at zero. Copy overwrites every one of them from
 * another PlayerState and returns this, so a caller can refill an existing instance instead of
 * allocating a new one and can chain calls. Passing null to Copy throws NullPointerException.
 */
public class PlayerState {
  public int x;
  public int y;
  public int r;
  public int l;
  public int t;
  public int animt;
  public int animl;
  public int jump;
  public int enable;
  public int stay;
  public int runnin;

  public PlayerState(){
    this.x = 0;
    this.y = 0;
    this.r = 0;
    this.l = 0;
    this.t = 0;
    this.animt = 0;
    this.animl = 0;
    this.jump = 0;
    this.enable = 0;
    this.stay = 0;
    this.runnin = 0;
  }

  public PlayerState Copy(PlayerState ps){
    this.x = ps.x;
    this.y = ps.y;
    this.r = ps.r;
    this.l = ps.l;
    this.t = ps.t;
    this.animt = ps.animt;
    this.animl = ps.animl;
    this.jump = ps.jump;
    this.enable = ps.enable;
    this.stay = ps.stay;
    this.runnin = ps.runnin;
    return this;
  }
}
