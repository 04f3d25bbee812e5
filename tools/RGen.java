import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post-processes the R.java that aapt made for the main package, and writes R for every other package.
 * 1. Puts framework attributes that API 29 lacks back into their styleables (aapt never saw them):
 *    NAME:attr:0xID puts ID into int[] NAME at its sorted place, shifts the later indexes and adds
 *    NAME_android_attr.
 * 2. Makes the nested classes of the main R open, and writes for each other package an R whose nested
 *    classes extend them, so that every package sees the same ids without a full copy each.
 * Usage: java RGen.java GEN_DIR MAIN_PACKAGE PACKAGES_FILE... -- NAME:attr:0xID...
 */
public class RGen {
    public static void main(String[] args) throws IOException {
        Path gen = Path.of(args[0]);
        String main = args[1];
        Set<String> packages = new LinkedHashSet<>();
        List<String> patches = new ArrayList<>();
        boolean afterDashes = false;
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--")) { afterDashes = true; continue; }
            if (afterDashes) { patches.add(args[i]); continue; }
            Path p = Path.of(args[i]);
            if (!Files.exists(p)) continue;
            for (String line : Files.readAllLines(p)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) packages.add(line);
            }
        }
        Path mainR = gen.resolve(main.replace('.', '/')).resolve("R.java");
        String r = Files.readString(mainR, StandardCharsets.UTF_8);
        for (String patch : patches) r = addAttr(r, patch);
        r = r.replace("public static final class ", "public static class ");
        Files.writeString(mainR, r, StandardCharsets.UTF_8);

        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) nested.add(m.group(1));
        packages.remove(main);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder();
            sb.append("/* Made by tools/RGen.java: the ids of ").append(main).append(".R. */\n");
            sb.append("package ").append(pkg).append(";\n\npublic final class R {\n");
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends ")
                        .append(main).append(".R.").append(n).append(" {}\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        }
    }

    static String addAttr(String r, String patch) {
        String[] p = patch.split(":");
        String name = p[0], attr = p[1];
        int id = Integer.decode(p[2]);
        Matcher m = Pattern.compile("public static final int\\[\\] " + name + "\\s*=\\s*\\{([^}]*)\\};").matcher(r);
        if (!m.find() || r.contains(" " + name + "_android_" + attr + " ")) return r;
        List<Integer> ids = new ArrayList<>();
        for (String s : m.group(1).split(",")) if (!s.isBlank()) ids.add(Integer.decode(s.trim()));
        int at = 0;
        while (at < ids.size() && Integer.compareUnsigned(ids.get(at), id) < 0) at++;
        ids.add(at, id);
        StringBuilder arr = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) arr.append(i == 0 ? "" : ", ").append(String.format("0x%08x", ids.get(i)));
        r = r.substring(0, m.start(1)) + arr + r.substring(m.end(1));
        Matcher idx = Pattern.compile("public static final int " + name + "_(\\w+)\\s*=\\s*(\\d+);").matcher(r);
        StringBuilder sb = new StringBuilder();
        while (idx.find()) {
            int v = Integer.parseInt(idx.group(2));
            if (v >= at) v++;
            idx.appendReplacement(sb, "public static final int " + name + "_" + idx.group(1) + " = " + v + ";");
        }
        idx.appendTail(sb);
        r = sb.toString();
        int close = r.indexOf("public static final int[] " + name + " ");
        return r.substring(0, close) + "public static final int " + name + "_android_" + attr + " = " + at + ";\n        "
                + r.substring(close);
    }
}
