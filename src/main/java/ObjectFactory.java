/**
 * Turns parsed nodes into objects. createComponent picks a binding class from the node's slot and
 * lets it load itself. Bindings in turn call readObject, which maps the node's presence id to a
 * class name, creates an instance and hands it the node's first ElementCount.count(id) elements
 * through setElements. Failures at any stage are swallowed and show up only as a null result or as
 * an instance whose setElements call did not happen, so callers must check what they get.
 */
public class ObjectFactory {

    /**
     * An unknown id leaves objectClass null. Failed class lookup, construction or Container2 cast
     * each throw an Exception subclass, which is caught and gives null; Errors such as
     * ExceptionInInitializerError still propagate.
     */
    private static Container2 createInstanceById(final int classId) {

        Class objectClass = null;

        try {

            // Case labels must be distinct constants, so the ElementCount values used here cannot
            // equal any numeric label, and a duplicate fails to compile.
            switch (classId) {
                case 60: {
                    objectClass = Class.forName("");
                    break;
                }
                case 89: {
                    objectClass = Class.forName("");
                    break;
                }
                case 118: {
                    objectClass = Class.forName("");
                    break;
                }
                case 74: {
                    objectClass = Class.forName("");
                    break;
                }
                case 82: {
                    objectClass = Class.forName("");
                    break;
                }
                // The four ElementCount cases name ToolbarWidget, MenuPanel, ColorCurvePanel and
                // StatusPanel by unqualified name, so those classes must be loadable from the
                // default package.
                case ElementCount.TOOLBAR: {
                    objectClass = Class.forName("ToolbarWidget");
                    break;
                }
                case 43: {
                    objectClass = Class.forName("");
                    break;
                }
                case 71: {
                    objectClass = Class.forName("");
                    break;
                }
                case 64: {
                    objectClass = Class.forName("");
                    break;
                }
                case 91: {
                    objectClass = Class.forName("");
                    break;
                }
                case 59: {
                    objectClass = Class.forName("");
                    break;
                }
                case 31: {
                    objectClass = Class.forName("");
                    break;
                }
                case 88: {
                    objectClass = Class.forName("");
                    break;
                }
                case 114: {
                    objectClass = Class.forName("");
                    break;
                }
                case 90: {
                    objectClass = Class.forName("");
                    break;
                }
                case 86: {
                    objectClass = Class.forName("");
                    break;
                }
                case 73: {
                    objectClass = Class.forName("");
                    break;
                }
                case 27: {
                    objectClass = Class.forName("");
                    break;
                }
                case 66: {
                    objectClass = Class.forName("");
                    break;
                }
                case ElementCount.MENU: {
                    objectClass = Class.forName("MenuPanel");
                    break;
                }
                case 99: {
                    objectClass = Class.forName("");
                    break;
                }
                case 78: {
                    objectClass = Class.forName("");
                    break;
                }
                case 110: {
                    objectClass = Class.forName("");
                    break;
                }
                case 113: {
                    objectClass = Class.forName("");
                    break;
                }
                case 77: {
                    objectClass = Class.forName("");
                    break;
                }
                case 112: {
                    objectClass = Class.forName("");
                    break;
                }
                case 26: {
                    objectClass = Class.forName("");
                    break;
                }
                case 24: {
                    objectClass = Class.forName("");
                    break;
                }
                case 56: {
                    objectClass = Class.forName("");
                    break;
                }
                case 51: {
                    objectClass = Class.forName("");
                    break;
                }
                case 15: {
                    objectClass = Class.forName("");
                    break;
                }
                case 50: {
                    objectClass = Class.forName("");
                    break;
                }
                case 94: {
                    objectClass = Class.forName("");
                    break;
                }
                case 17: {
                    objectClass = Class.forName("");
                    break;
                }
                case 92: {
                    objectClass = Class.forName("");
                    break;
                }
                case ElementCount.CURVE: {
                    objectClass = Class.forName("ColorCurvePanel");
                    break;
                }
                case ElementCount.STATUS: {
                    objectClass = Class.forName("StatusPanel");
                    break;
                }
                case 11: {
                    objectClass = Class.forName("");
                    break;
                }
                case 48: {
                    objectClass = Class.forName("");
                    break;
                }
                case 18: {
                    objectClass = Class.forName("");
                    break;
                }
                case 80: {
                    objectClass = Class.forName("");
                    break;
                }
                case 119: {
                    objectClass = Class.forName("");
                    break;
                }
                case 46: {
                    objectClass = Class.forName("");
                    break;
                }
                case 45: {
                    objectClass = Class.forName("");
                    break;
                }
                case 13: {
                    objectClass = Class.forName("");
                    break;
                }
                case 0: {
                    objectClass = Class.forName("");
                    break;
                }
                case 95: {
                    objectClass = Class.forName("");
                    break;
                }
                case 21: {
                    objectClass = Class.forName("");
                    break;
                }
                case 53: {
                    objectClass = Class.forName("");
                    break;
                }
                case 68: {
                    objectClass = Class.forName("");
                    break;
                }
            }

        } catch (Exception ex) {
        }

        Container2 someObject = null;

        if (objectClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor.
                someObject = (Container2) objectClass.newInstance();
            } catch (Exception ex) {
            }
        }

        return someObject;
    }

    /**
     * Returns null for an id with no class. It reads exactly ElementCount.count(presence)
     * elements, whatever the node holds. If nodeIn.get throws for a missing index, the exception
     * is swallowed and the instance is returned without setElements having been called.
     */
    public static Container2 readObject(Node nodeIn) {

        Container2 serializable = createInstanceById(
                nodeIn.presence);
        try {

            if (serializable != null) {

                final int size = ElementCount.count(nodeIn.presence);
                final Element[] inData = new Element[size];

                for (int i = 0; i < size; i++) {
                    inData[i] = nodeIn.get(i);

                }

                serializable.setElements(inData);

            }

        } catch (Exception ex) {
        }

        return serializable;
    }

    /**
     * Builds and discards the object and always returns null, so createComponent yields null for
     * slot 30.
     */
    private static Base readHeader(Node nodeIn) {

        readObject(nodeIn);

        return null;
    }

    /**
     * Slot 0 gives a WidgetBinding, 1 a TargetHolder, 3 a PropertyBinding and 25 to 27 a
     * ContainerBinding, each built detached with -1 indices and no name. Any other slot returns
     * null without loading.
     */
    public static Base createComponent(Node e) {

        Base head = null;
        switch (e.slot) {
            case 30: {
                return readHeader(e);
            }

            case 0: {
                head = new WidgetBinding(null, -1, -1, -1, null);
                break;
            }

            case 1: {
                head = new TargetHolder(null, -1, -1, -1, null);
                break;
            }

            case 3: {
                head = new PropertyBinding(null, -1, -1, -1, null);
                break;
            }

            case 25:
            case 26:
            case 27: {
                head = new ContainerBinding(null, -1, -1, -1, null);
                break;
            }

            default: {
                break;
            }
        }

        if (head != null) {
            // load receives the same node; WidgetBinding and ContainerBinding cast it back to Node
            // and read their target from it through readObject.
            head.load(e);
        }

        return head;
    }
}
