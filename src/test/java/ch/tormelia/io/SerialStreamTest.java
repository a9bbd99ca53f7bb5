package ch.tormelia.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.tormelia.geoshop.server.IServerJob;
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerSession;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.util.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class SerialStreamTest {

  private static Object roundTrip(Object value) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    SerialOutputStream out = new SerialOutputStream(bytes);
    out.write(value);
    out.flush();
    return new SerialInputStream(new ByteArrayInputStream(bytes.toByteArray())).read();
  }

  @Test
  public void valuesComeBackWithTheirTypes() {
    Hashtable table = new Hashtable();
    table.put("count", Integer.valueOf(3));
    table.put("id", Long.valueOf(1234567890123L));
    table.put("area", Double.valueOf(-12.5));
    table.put("on", Boolean.TRUE);
    table.put("key with \"quotes\" }", "a \"quoted\"\nline\twith \\ and }");
    Vector list = new Vector();
    list.add("]");
    list.add(new Vector());
    table.put("list", list);

    Object read = roundTrip(table);
    assertTrue(read instanceof Map);
    assertEquals(table, read);
    assertTrue(((Map) read).get("count") instanceof Integer);
    assertTrue(((Map) read).get("id") instanceof Long);
    assertNull(roundTrip(null));
    assertArrayEquals(new byte[] { 0, -1, 65 }, (byte[]) roundTrip(new byte[] { 0, -1, 65 }));
  }

  @Test
  public void serialObjectsComeBackByTheirTypeWord() {
    IServerUser user = new IServerUser();
    user.setName("u");
    user.setPrivilege(IServerUser.ADMIN);
    user.getPreferences().put("zoom", Integer.valueOf(3));
    IServerModel model = new IServerModel("m");
    model.addTopic("t");
    IServerProduct product = new IServerProduct();
    product.setName("p");
    product.addModel(model);
    product.setRange(1, 2, 3, 4);
    IServerSelection selection = new IServerSelection();
    selection.setView("v");
    Vector values = new Vector();
    values.add(user);
    values.add(product);
    values.add(new IServerSession(7, user, 99));
    values.add(selection);
    values.add(new IServerJob(5, "plot \"x\"", IServerJob.STATE_WAITING));
    values.add("after the flat job");

    Vector read = (Vector) roundTrip(values);
    IServerUser u = (IServerUser) read.elementAt(0);
    assertEquals("u", u.getName());
    assertTrue(u.hasAdminPrivilege());
    assertEquals(Integer.valueOf(3), u.getPreference("zoom"));
    IServerProduct p = (IServerProduct) read.elementAt(1);
    assertEquals("p", p.getName());
    assertTrue(p.topicIsSelected("m", "t"));
    assertEquals(4.0, p.getMaxY(), 0);
    IServerSession s = (IServerSession) read.elementAt(2);
    assertEquals(7, s.getID());
    assertEquals("u", s.getUser().getName());
    assertEquals(99, s.getAge());
    assertEquals("v", ((IServerSelection) read.elementAt(3)).getView());
    IServerJob j = (IServerJob) read.elementAt(4);
    assertEquals(5, j.getId());
    assertEquals("plot \"x\"", j.getInfo());
    assertEquals(IServerJob.STATE_WAITING, j.getState());
    assertEquals("after the flat job", read.elementAt(5));
  }
}
