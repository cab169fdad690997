package dbgme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
@RunWith(RobolectricTestRunner.class)
public class DbgMeTest {
  @Test public void dbg() {
    com.ixvatia.application.LorvirexApplication.currentState = 0;
    com.lorvirex.bribenex.TestBackend.get();
    System.out.println("BEFORE rms=" + com.ixvatia.util.Cons.rmsBaseUrl + " base=" + com.ixvatia.util.Cons.baseUrl);
    com.lorvirex.bribenex.TestBackend.consented();
    System.out.println("AFTER rms=" + com.ixvatia.util.Cons.rmsBaseUrl + " base=" + com.ixvatia.util.Cons.baseUrl + " state=" + com.ixvatia.application.LorvirexApplication.currentState);
    try { com.lorvirex.bribenex.TestBackend.login("13800009999", "secret123"); } catch (Throwable t) { System.out.println("LOGIN " + t.getMessage() + " toast=" + ShadowToast.getTextOfLatestToast()); }
  }
}
