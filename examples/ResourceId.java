/*
 * Looks up one resource by type and name in the library's R and in the app's R, and prints one
 * line for each R class that holds it. Each lookup is a reflective read of a static field in the
 * nested type class. Int arrays print every element in hex, styleable ints print in decimal, and
 * other ids print in hex. A wrong argument count, or a resource that neither class holds, prints
 * the usage text and exits with status 1.
 */
import java.lang.reflect.Field;

/**
 * Prints the id of one resource, as the camera SDK library's R and the camera app's R hold it.
 * Run after {@code mvn -B -q compile}:
 * {@code java -cp target/classes examples/ResourceId.java layout camerasdk_activity_crop_image}
 */
public class ResourceId {

    private static final String USAGE = "usage: java -cp target/classes examples/ResourceId.java TYPE NAME"
            + " (e.g. layout camerasdk_activity_crop_image, string app_name, styleable CropImageView)";

    private static final String[] R_CLASSES = {"com.dravovo.camerasdk.R", "com.dortevan.camera.R"};

    public static void main(String[] args) throws IllegalAccessException {
        if (args.length != 2) {
            System.out.println(USAGE);
            System.exit(1);
        }
        String type = args[0];
        String name = args[1];
        boolean found = false;
        for (String rClass : R_CLASSES) {
            Field field;
            try {
                // Nested classes have binary names of the form Outer$Inner, so forName needs the
                // "$" form. getField finds only public fields.
                field = Class.forName(rClass + "$" + type).getField(name);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // A missing type or field in one R class is not an error, because the other class
                // may still hold it.
                continue;
            }
            found = true;
            StringBuilder line = new StringBuilder(rClass + " " + type + "." + name);
            // The receiver is null because R fields are static.
            Object value = field.get(null);
            if (value instanceof int[]) {
                for (int id : (int[]) value) {
                    line.append(String.format(" 0x%08x", id));
                }
            } else if (type.equals("styleable")) {
                // Styleable ints are positions within a styleable array, so they print in decimal,
                // for example " 3" rather than " 0x00000003".
                line.append(" ").append(value);
            } else {
                // %08x pads to eight hex digits, so 255 prints as " 0x000000ff".
                line.append(String.format(" 0x%08x", value));
            }
            System.out.println(line);
        }
        // found stays false only if the lookup failed in both R classes.
        if (!found) {
            System.out.println("neither R class holds " + type + " " + name + "; " + USAGE);
            System.exit(1);
        }
    }
}
