/*
 * Walks the folder tree named by the only argument and rewrites each file whose name ends in
 * .class in place. For each such file, rewrite copies the bytes while parsing only the constant
 * pool. Every pool entry passes through unchanged except Utf8 entries, whose text gets each NAMES
 * pair substituted. Everything after the pool is then copied verbatim, so the rest of the class
 * file's layout never has to be understood.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Build step: rewrites the pre-AndroidX support-library names in unpacked class files to their
 * AndroidX names, as Android's jetifier does, by editing the Utf8 entries of each constant pool.
 * Usage: java Jetify.java <folder of class files>
 */
public class Jetify {
    /**
     * Each pair is an old name and its new name, applied in order with String.replace. Because the
     * match is on substrings, descriptors such as Landroid/support/v4/view/ViewPager; and nested
     * names such as ViewPager$Something are rewritten too.
     */
    private static final String[][] NAMES = {
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat"},
            {"android/support/v4/view/ViewConfigurationCompat", "androidx/core/view/ViewConfigurationCompat"},
    };

    public static void main(String[] args) throws Exception {
        walk(new File(args[0]));
    }

    private static void walk(File file) throws Exception {
        // listFiles gives null for a plain file, which is how files are told apart from folders
        // here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                walk(child);
            }
        } else if (file.getName().endsWith(".class")) {
            Files.write(file.toPath(), rewrite(Files.readAllBytes(file.toPath())));
        }
    }

    /** Copies the class file, replacing the support-library names in its Utf8 constants. */
    private static byte[] rewrite(byte[] bytes) throws Exception {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // The magic number, then the minor and major version, are copied unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // The pool count is one more than the number of slots, and the slots are numbered from 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] text = new byte[in.readUnsignedShort()];
                    in.readFully(text);
                    // ISO-8859-1 maps each byte to exactly one char and back, so bytes outside the
                    // ASCII names round-trip untouched while the new length is taken from the
                    // replaced text.
                    String value = new String(text, StandardCharsets.ISO_8859_1);
                    for (String[] name : NAMES) {
                        value = value.replace(name[0], name[1]);
                    }
                    byte[] changed = value.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(changed.length);
                    out.write(changed);
                    break;
                case 5:
                case 6:
                    copy(in, out, 8);
                    // Long and double constants occupy two pool slots, so the slot after them is
                    // skipped.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                case 15:
                    copy(in, out, 3);
                    break;
                default:
                    copy(in, out, 4);
            }
        }
        // For this in-memory stream, available() is the exact number of bytes left after the pool.
        byte[] rest = new byte[in.available()];
        in.readFully(rest);
        out.write(rest);
        return buffer.toByteArray();
    }

    private static void copy(DataInputStream in, DataOutputStream out, int length) throws Exception {
        byte[] chunk = new byte[length];
        in.readFully(chunk);
        out.write(chunk);
    }
}
