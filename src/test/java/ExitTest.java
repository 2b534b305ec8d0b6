import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Exit ends the MIDlet, so it runs in a JVM of its own (the build forks one for each test class).
 */
public class ExitTest {

    @Test
    public void job10ExitEndsTheMidlet() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "Four"});
        Four four = (Four) MIDletBridge.getCurrentMIDlet();
        List menu = four.menus.mainMenu;
        // The last entry of the main menu is taken to be Exit.
        menu.setSelectedIndex(menu.size() - 1, true);
        four.menus.commandAction(List.SELECT_COMMAND, menu);
        // Exit completes on another thread, so the test polls for up to five seconds rather than
        // checking once.
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == four) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertNotSame(four, MIDletBridge.getCurrentMIDlet());
    }
}
