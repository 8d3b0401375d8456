/*
 * Checks, by reflection, three properties of the library's and the app's generated R classes. The
 * first test resolves each styleable index name to its array by the longest name prefix. It then
 * checks that the array slot holds the id of the attribute the name ends with. The second test
 * requires every library field to appear in the app's R with an equal value. The third test
 * requires that, within each non-styleable type, all ids share the top byte 0x7f and a single type
 * byte, and that no id repeats.
 */
package com.dortevan.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Checks, by reflection over every nested class, the ids that the library's and the app's R give a caller. */
public class ResourceIdTest {

    private static final Class<?>[] R_CLASSES = {com.dravovo.camerasdk.R.class, R.class};

    /**
     * Returns null when rClass has no public member class with this simple name; getClasses lists
     * only public member classes.
     */
    private static Class<?> nested(Class<?> rClass, String type) {
        for (Class<?> c : rClass.getClasses()) {
            if (c.getSimpleName().equals(type)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void eachStyleableIndexPointsAtItsAttr() throws Exception {
        for (Class<?> rClass : R_CLASSES) {
            // Both styleable and attr must exist in each R class; otherwise getFields below throws
            // a NullPointerException.
            Class<?> styleable = nested(rClass, "styleable");
            Class<?> ownAttrs = nested(rClass, "attr");
            for (Field index : styleable.getFields()) {
                // int[] fields are the arrays themselves, so only the int index fields are
                // checked.
                if (index.getType() != int.class) {
                    continue;
                }
                String name = index.getName();
                Field array = null;
                // The longest matching array name wins. For index A_b_c, with arrays A and A_b
                // both present, A_b is chosen and the attribute is c.
                for (Field f : styleable.getFields()) {
                    if (f.getType() == int[].class && name.startsWith(f.getName() + "_")
                            && (array == null || f.getName().length() > array.getName().length())) {
                        array = f;
                    }
                }
                assertNotNull(rClass.getName() + ": no array for " + name, array);
                // Skips the array name and its underscore, so A_b with array A yields attribute b.
                String attr = name.substring(array.getName().length() + 1);
                Class<?> attrs = ownAttrs;
                // Names such as A_android_text refer to platform attributes, which are looked up
                // in android.R.attr after the prefix is stripped.
                if (attr.startsWith("android_")) {
                    attr = attr.substring("android_".length());
                    attrs = android.R.attr.class;
                }
                int expected = attrs.getField(attr).getInt(null);
                int[] ids = (int[]) array.get(null);
                // The index value is a position in the array, so that element must equal the
                // attribute's id.
                assertEquals(rClass.getName() + ": " + name, expected, ids[index.getInt(null)]);
            }
        }
    }

    @Test
    public void appHoldsEveryLibraryResourceUnderTheSameId() throws Exception {
        // A field missing from the app's type makes getField throw NoSuchFieldException, which
        // fails the test.
        for (Class<?> libType : com.dravovo.camerasdk.R.class.getClasses()) {
            Class<?> appType = nested(R.class, libType.getSimpleName());
            assertNotNull("app R lacks " + libType.getSimpleName(), appType);
            for (Field lib : libType.getFields()) {
                String name = libType.getSimpleName() + "." + lib.getName();
                Object app = appType.getField(lib.getName()).get(null);
                // Arrays are compared element by element, because Object equals on arrays compares
                // identity.
                if (lib.getType() == int[].class) {
                    assertArrayEquals(name, (int[]) lib.get(null), (int[]) app);
                } else {
                    // Int fields come back boxed as Integer, so assertEquals compares their
                    // values.
                    assertEquals(name, lib.get(null), app);
                }
            }
        }
    }

    @Test
    public void idsOfOneTypeAreDistinctAndShareThePackageAndTypeBytes() throws Exception {
        for (Class<?> rClass : R_CLASSES) {
            for (Class<?> type : rClass.getClasses()) {
                // Styleable holds indexes and int[] arrays, not packed ids, and getInt would throw
                // on the arrays.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                Map<Integer, String> names = new HashMap<>();
                Integer typeByte = null;
                for (Field f : type.getFields()) {
                    int id = f.getInt(null);
                    String name = rClass.getName() + "." + type.getSimpleName() + "." + f.getName();
                    // The top byte is the package; for example, 0x7f0b0012 has package 0x7f and
                    // type byte 0x0b. The unsigned shift keeps the result non-negative.
                    assertEquals(name + " package byte", 0x7f, id >>> 24);
                    // The first field's type byte becomes the reference for the rest of that type.
                    if (typeByte == null) {
                        typeByte = (id >> 16) & 0xff;
                    }
                    assertEquals(name + " type byte", (int) typeByte, (id >> 16) & 0xff);
                    // put returns the name already stored for that id, so a non-null result means
                    // two fields share an id. The map is new for each type, so ids in different
                    // types are never compared.
                    assertNull(name + " shares its id", names.put(id, name));
                }
            }
        }
    }
}
