/*
 * Lets tests start the program, find its windows and controls, and act on them while the program
 * runs on its own threads. Lookups walk component trees from the test thread, changes to
 * components go through onEdt or click, and waitFor polls until the program catches up, failing
 * the test after the timeout.
 */
package jp.co.beldano.misoren.silver;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.beldano.misoren.silver.view.NameInputDialog;

/** Drives the game's windows from the test thread, the way a player would. */
final class Gui {

    /**
     * Upper limit for each waitFor, after which the test fails; probes repeat every 20 ms until
     * then.
     */
    private static final long TIMEOUT_MS = 30000;

    private Gui() {
    }

    /** Starts the program as its main does and enters the name in the name dialog. */
    static JFrame start(String name) throws Exception {
        enterName(launch(), name);
        return frame(name);
    }

    /** Starts the program as its main does, up to the name dialog. */
    static NameInputDialog launch() throws Exception {
        // main runs on a daemon thread, so it may block without holding the test and does not keep
        // the JVM running once the tests end.
        Thread program = new Thread(() -> MisorenSilverMain.main(new String[0]));
        program.setDaemon(true);
        program.start();
        return waitFor("the name dialog", () -> window(NameInputDialog.class));
    }

    /** Waits for the main window of the named player. */
    static JFrame frame(String name) throws Exception {
        // The title must start with the name followed by の, so "jiro" does not match the menu of a
        // player named "jiro2".
        return waitFor("the menu of " + name, () -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && frame.getTitle().startsWith(name + "の")) {
                    return (JFrame) frame;
                }
            }
            return null;
        });
    }

    static void enterName(NameInputDialog dialog, String name) throws Exception {
        // The text is set and finished on the event thread before the click is queued, so the
        // dialog reads the new name.
        onEdt(() -> {
            one(dialog, JTextField.class).setText(name);
            return null;
        });
        click(button(dialog, "始める"));
    }

    /**
     * Returns the first result that is neither null nor Boolean.FALSE, so boolean probes wait for
     * true and object probes for a value; an exception from the probe ends the wait at once.
     */
    static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the task on the event thread and waits; an Exception thrown there is rethrown here,
     * while an Error such as a failed assertion comes back wrapped by invokeAndWait. Must not be
     * called from the event thread, where invokeAndWait refuses to run.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static <T extends Window> T window(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /** Waits for a message box whose text contains the given words. */
    static JOptionPane message(String text) throws Exception {
        // Searches every showing window, so the box is found whatever owner it was given.
        return waitFor("a message with " + text, () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    for (JOptionPane pane : all(window, JOptionPane.class)) {
                        if (String.valueOf(pane.getMessage()).contains(text)) {
                            return pane;
                        }
                    }
                }
            }
            return null;
        });
    }

    /** Presses OK on a message box. */
    static void close(JOptionPane pane) throws Exception {
        // A pane shown by showMessageDialog closes its dialog once its value is set, just as when
        // OK is pressed.
        onEdt(() -> {
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
    }

    /**
     * Depth-first, root before its children, children in container order; one and find return the
     * first match in this order.
     */
    static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    static <T extends Component> T one(Component root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Fails the test instead of returning null.
     */
    static AbstractButton button(Component root, String text) {
        AbstractButton button = find(root, text);
        if (button == null) {
            fail("no button " + text);
        }
        return button;
    }

    /** The first button with this text, or null. */
    static AbstractButton find(Component root, String text) {
        for (AbstractButton button : all(root, AbstractButton.class)) {
            if (button.getText().equals(text)) {
                return button;
            }
        }
        return null;
    }

    /** Clicks later on the event thread, since a click may open a modal dialog. */
    static void click(AbstractButton button) {
        // Returns before the click runs, so callers wait for its effect with waitFor.
        SwingUtilities.invokeLater(button::doClick);
    }
}
