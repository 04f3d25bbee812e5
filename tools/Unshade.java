/*
 * Copies a jar entry by entry while mapping relocated package prefixes back via MAP, both in
 * class-file constant pools and in decoded text of every other non-directory entry.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * kotlin-parcelize-compiler is published only for the embeddable (relocated) compiler; kotlin-maven-plugin
 * runs the plain one. This rewrites the relocated package org.jetbrains.kotlin.com.intellij back to
 * com.intellij in every class file's constant pool and in text resources.
 * Usage: java Unshade.java IN.jar OUT.jar
 */
public class Unshade {
    /**
     * The slash form matches internal names and descriptors; the dot form matches binary names in
     * text, e.g. service files.
     */
    static final String[][] MAP = {
        {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
        {"org.jetbrains.kotlin.com.intellij.", "com.intellij."},
    };

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewriteClass(data);
                else if (!e.isDirectory()) data = replace(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                // A fresh entry is created so the input's size and CRC aren't carried over,
                // because rewritten data may be shorter.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static String replace(String s) {
        // For example "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
        // "Lcom/intellij/psi/PsiElement;".
        for (String[] m : MAP) s = s.replace(m[0], m[1]);
        return s;
    }

    static byte[] rewriteClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1 and the stored count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the same two-byte-length modified UTF-8 as class-file
                // Utf8 constants, so the length is recomputed.
                case 1 -> out.writeUTF(replace(in.readUTF()));
                case 3, 4 -> out.writeInt(in.readInt());
                // Long and double constants take two slots, so the index skips one.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                case 9, 10, 11, 12, 17, 18 -> { out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort()); }
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        // The rest refers to the pool by index, not byte offset, so it stays valid when string
        // lengths change.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }
}
