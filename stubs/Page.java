/*
 * Runs M4Applet applets in a frame like a browser page, sends each standard input line to their
 * public methods by reflection, and prints the JavaScript the applets request instead of running
 * it.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import netscape.javascript.JSObject;

/**
 * Stand-in for the web page and browser that embed M4Applet (no browser here).
 * It is the page's AppletContext and its JavaScript window: each call the applet makes
 * on the window is printed as the script the page would run.
 *
 *   java Page name=value ... [-- name=value ...]
 *
 * Each group of arguments is one applet of the page with its parameters ("name" names it,
 * for getApplet and endtoPlay; it shows 320x280). Relative URLs resolve against the
 * current folder. Each line of standard input, "method arg ...", calls that public method
 * of the first applet (or "appletName.method arg ...") and prints what it returns;
 * "var name" defines an object of the page, whose calls print as name.function(...).
 */
public class Page extends JSObject implements AppletContext {

    private Vector applets = new Vector();
    private Hashtable members = new Hashtable();
    // "name." for an object the page's script defined, "" for the window
    private String prefix = "";

    public static void main(String[] args) throws Exception {
        Page page = new Page();
        Frame frame = new Frame("Page");
        frame.setLayout(new GridLayout(1, 0));
        Vector group = new Vector();
        for (int i = 0; i <= args.length; i++) {
            if (i == args.length || args[i].equals("--")) {
                String[] params = new String[group.size()];
                group.copyInto(params);
                frame.add(page.addApplet(params));
                group = new Vector();
            } else {
                group.addElement(args[i]);
            }
        }
        frame.pack();
        frame.setVisible(true);
        for (int i = 0; i < page.applets.size(); i++) {
            Applet applet = (Applet) page.applets.elementAt(i);
            applet.init();
            applet.start();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().length() > 0) {
                System.out.println("> " + line + "\n" + page.run(line.trim()));
            }
        }
        for (int i = 0; i < page.applets.size(); i++) {
            ((Applet) page.applets.elementAt(i)).stop();
        }
        System.exit(0);
    }

    // an applet of the page, its parameters given as name=value
    Applet addApplet(String[] args) throws Exception {
        final Hashtable params = new Hashtable();
        for (int i = 0; i < args.length; i++) {
            int n = args[i].indexOf('=');
            if (n > 0) {
                params.put(args[i].substring(0, n).toLowerCase(), args[i].substring(n + 1));
            }
        }
        final Applet applet = new M4Applet();
        final URL base = new File(".").getCanonicalFile().toURI().toURL();
        applet.setStub(new AppletStub() {
            // Always reports active, while a browser does so only between start and stop.
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return base;
            }

            public URL getCodeBase() {
                return base;
            }

            public String getParameter(String name) {
                return (String) params.get(name.toLowerCase());
            }

            public AppletContext getAppletContext() {
                return Page.this;
            }

            public void appletResize(int width, int height) {
                applet.setSize(width, height);
            }
        });
        applet.setName((String) params.get("name"));
        applet.setPreferredSize(new Dimension(320, 280));
        applets.addElement(applet);
        return applet;
    }

    // the page's script: "var name" defines an object of the page, else one call of an applet's public method
    private String run(String line) {
        StringTokenizer words = new StringTokenizer(line);
        String name = words.nextToken();
        if (name.equals("var") && words.hasMoreTokens()) {
            String member = words.nextToken();
            Page object = new Page();
            object.prefix = member + ".";
            setMember(member, object);
            return "";
        }
        Object target = applets.elementAt(0);
        int dot = name.indexOf('.');
        if (dot > 0) {
            target = getApplet(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        Vector args = new Vector();
        while (words.hasMoreTokens()) {
            args.addElement(words.nextToken());
        }
        Method[] methods = target == null ? new Method[0] : target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int j = 0; j < types.length; j++) {
                String arg = (String) args.elementAt(j);
                if (types[j] == int.class) {
                    values[j] = new Integer(arg);
                } else if (types[j] == long.class) {
                    values[j] = new Long(arg);
                } else if (types[j] == float.class) {
                    values[j] = new Float(arg);
                } else if (types[j] == double.class) {
                    values[j] = new Double(arg);
                } else if (types[j] == boolean.class) {
                    values[j] = Boolean.valueOf(arg);
                } else {
                    values[j] = arg;
                }
            }
            try {
                Object result = methods[i].invoke(target, values);
                return methods[i].getReturnType() == void.class ? "" : String.valueOf(result);
            } catch (Exception e) {
                return "error: " + e;
            }
        }
        return "no such method: " + line;
    }

    // the page's JavaScript window
    public Object call(String function, Object... args) {
        StringBuffer script = new StringBuffer(prefix + function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? ", " : "").append('"').append(args[i]).append('"');
        }
        System.out.println("js: " + script.append(')'));
        return null;
    }

    /**
     * Prints the script and returns null instead of evaluating it as the browser's JSObject does.
     */
    public Object eval(String script) {
        System.out.println("js: " + script);
        return null;
    }

    public Object getMember(String name) {
        return members.get(name);
    }

    public void setMember(String name, Object value) {
        members.put(name, value);
    }

    public void removeMember(String name) {
        members.remove(name);
    }

    /**
     * Gives null and setSlot below drops the value, whereas JSObject reads and writes the object's
     * indexed members.
     */
    public Object getSlot(int index) {
        return null;
    }

    public void setSlot(int index, Object value) {
    }

    /**
     * Gives null rather than a playable clip as a browser's AppletContext does.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        for (int i = 0; i < applets.size(); i++) {
            Applet applet = (Applet) applets.elementAt(i);
            if (name.equals(applet.getName())) {
                return applet;
            }
        }
        return null;
    }

    public Enumeration getApplets() {
        return applets.elements();
    }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    /**
     * Keeps no stream, so getStream gives null for every key and getStreamKeys gives null instead
     * of an iterator.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return null;
    }
}
