package smoke;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void runs() {
    assertEquals("食药安全优购", RuntimeEnvironment.getApplication().getString(com.bjldwx.ugo.R.string.app_name));
    System.out.println("ARCH " + System.getProperty("os.arch"));
  }
}
