package ch.tormelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import org.junit.Test;

public class ArgumentUtilTest {

  @Test
  public void readsNameValuePairsAndSkipsTheRest() {
    Hashtable params = ArgumentUtil.getArguments(new String[] { "server=localhost:3501", "password=a=b", "verbose", "=x" });
    assertEquals("localhost:3501", params.get("server"));
    assertEquals("a=b", params.get("password"));
    assertEquals(2, params.size());
    assertFalse(params.containsKey("verbose"));
  }
}
