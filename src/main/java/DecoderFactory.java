/**
 * Chooses and builds a DecoderFactory subclass for an Input by the Input's runtime class. The
 * static block loads each type and impl field by class name; every pair names the same class, and
 * a class that fails to load leaves its fields null so it is skipped. create tests the actor
 * against the type fields in a fixed order (typeZero, typeTwo, typeThree, typeFour, typeFive,
 * visualTypeA, then typeSix through typeTen), takes the first match's paired class, instantiates
 * it through its no-argument constructor and calls init to store startTime. It returns null when
 * nothing matches or when instantiation, the cast or init throws.
 */
public abstract class DecoderFactory {

    public static Class visualTypeA;
    public static Class implTypeA;
    public static Class typeFive;
    public static Class implFive;
    public static Class typeSeven;
    public static Class implSeven;
    public static Class typeTwo;
    public static Class implTwo;
    public static Class typeZero;
    public static Class implZero;
    public static Class typeSix;
    public static Class implSix;
    public static Class typeEight;
    public static Class implEight;
    public static Class typeFour;
    public static Class implFour;
    public static Class typeNine;
    public static Class implNine;
    public static Class typeThree;
    public static Class implThree;
    public static Class typeTen;
    public static Class implTen;

    static {
        try {
            visualTypeA = Class.forName("IndexedValueInsert");
        } catch (Exception e) {
        }
        try {
            implTypeA = Class.forName("IndexedValueInsert");
        } catch (Exception e) {
        }
        try {
            typeFive = Class.forName("FieldReplace");
        } catch (Exception e) {
        }
        try {
            implFive = Class.forName("FieldReplace");
        } catch (Exception e) {
        }
        try {
            typeSeven = Class.forName("IndexedValueReplace");
        } catch (Exception e) {
        }
        try {
            implSeven = Class.forName("IndexedValueReplace");
        } catch (Exception e) {
        }
        try {
            typeTwo = Class.forName("NodeInsert");
        } catch (Exception e) {
        }
        try {
            implTwo = Class.forName("NodeInsert");
        } catch (Exception e) {
        }
        try {
            typeZero = Class.forName("SceneReplace");
        } catch (Exception e) {
        }
        try {
            implZero = Class.forName("SceneReplace");
        } catch (Exception e) {
        }
        try {
            typeSix = Class.forName("IndexedValueDelete");
        } catch (Exception e) {
        }
        try {
            implSix = Class.forName("IndexedValueDelete");
        } catch (Exception e) {
        }
        try {
            typeThree = Class.forName("NodeDelete");
        } catch (Exception e) {
        }
        try {
            implThree = Class.forName("NodeDelete");
        } catch (Exception e) {
        }
        try {
            typeFour = Class.forName("NodeReplace");
        } catch (Exception e) {
        }
        try {
            implEight = Class.forName("RouteInsert");
        } catch (Exception e) {
        }
        try {
            typeNine = Class.forName("RouteDelete");
        } catch (Exception e) {
        }
        try {
            implFour = Class.forName("NodeReplace");
        } catch (Exception e) {
        }
        try {
            typeEight = Class.forName("RouteInsert");
        } catch (Exception e) {
        }
        try {
            implNine = Class.forName("RouteDelete");
        } catch (Exception e) {
        }
        try {
            typeTen = Class.forName("RouteReplace");
        } catch (Exception e) {
        }
        try {
            implTen = Class.forName("RouteReplace");
        } catch (Exception e) {
        }
    }

    public long startTime;

    public abstract void visit(TimelineControl control);

    public void init(Input input, long startTime) {
        this.startTime = startTime;
    }

    public static DecoderFactory create(Input actor, long startTime) {

        DecoderFactory factory = null;
        Class type = null;

        if (typeZero != null && typeZero.isInstance(actor)) {
            type = implZero;
        } else if (typeTwo != null && typeTwo.isInstance(actor)) {
            type = implTwo;
        } else if (typeThree != null && typeThree.isInstance(actor)) {
            type = implThree;
        } else if (typeFour != null && typeFour.isInstance(actor)) {
            type = implFour;
        } else if (typeFive != null && typeFive.isInstance(actor)) {
            type = implFive;
        } else if (visualTypeA != null && visualTypeA.isInstance(actor)) {
            type = implTypeA;
        } else if (typeSix != null && typeSix.isInstance(actor)) {
            type = implSix;
        } else if (typeSeven != null && typeSeven.isInstance(actor)) {
            type = implSeven;
        } else if (typeEight != null && typeEight.isInstance(actor)) {
            type = implEight;
        } else if (typeNine != null && typeNine.isInstance(actor)) {
            type = implNine;
        } else if (typeTen != null && typeTen.isInstance(actor)) {
            type = implTen;
        }
        if (type != null) {
            try {
                factory = (DecoderFactory) type.newInstance();

                factory.init(actor, startTime);
            } catch (Exception e) {
            }
        }
        return factory;
    }
}
