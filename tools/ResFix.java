/*
 * Reads one res directory per non-blank line of the list file and deletes every folder whose -vNN
 * qualifier is 30 or more. It then collects every macro from the remaining values files before it
 * rewrites any file. Files in values folders go through fixValues and all other XML files through
 * fixOther. Both kinds then lose the newer framework attributes. A file is written back only when
 * its text changed.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Rewrites unpacked AAR resources in place so that Debian's aapt (v1, API-29 framework) accepts them:
 * aapt2 macros are inlined, {@code <id>} becomes {@code <item type="id">}, attrs redefined with a format
 * inside a styleable lose the format, duplicate attrs in a styleable are dropped, {@code @id/} in
 * layouts becomes {@code @+id/}, res folders for API 30+ are removed, fraction dimens become items,
 * and framework attributes newer than API 29 are stripped.
 * Usage: java ResFix.java aar-res-dirs.txt
 */
public class ResFix {
    /** Framework attributes that API 29 does not know. */
    static final String[] NEW_ATTRS = {"lStar", "fontVariationSettings", "ttcIndex"};
    /**
     * Group 1 is the macro name and group 2 its raw body; DOTALL lets a body span lines.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR_IN_STYLEABLE = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    /**
     * "values-v31" and "values-night-v30" match with group 1 as 31 and 30; "values-night" does not
     * match, so it is kept.
     */
    static final Pattern VERSION_DIR = Pattern.compile(".*-v(\\d+)(-.*)?$");

    public static void main(String[] args) throws IOException {
        List<Path> resDirs = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if (!line.isBlank()) resDirs.add(Path.of(line.trim()));
        }
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) {
            List<Path> dirs;
            try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).toList(); }
            for (Path dir : dirs) {
                Matcher v = VERSION_DIR.matcher(dir.getFileName().toString());
                // A folder such as "drawable-v21" stays, while "values-v31" is deleted with all
                // its files.
                if (v.matches() && Integer.parseInt(v.group(1)) >= 30) {
                    deleteTree(dir);
                    continue;
                }
                try (Stream<Path> s = Files.list(dir)) {
                    s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
                }
            }
        }
        // Macros from every directory go into one map before any rewriting, so a file can use a
        // macro defined in another AAR; if two files define the same name, the one read last wins.
        for (Path f : files) {
            if (!isValues(f)) continue;
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = read(f);
            String t = isValues(f) ? fixValues(s, macros) : fixOther(s, macros);
            // The leading whitespace goes too, so removing android:lStar="..." leaves no double
            // space inside the tag.
            for (String a : NEW_ATTRS) t = t.replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "");
            if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
        }
    }

    static boolean isValues(Path f) {
        return f.getParent().getFileName().toString().startsWith("values");
    }

    static String inlineMacros(String s, Map<String, String> macros) {
        if (!s.contains("@macro/")) return s;
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // A reference to a macro that no values file defines is left as it stands.
            String value = macros.getOrDefault(m.group(1), m.group(0));
            // quoteReplacement keeps a '$' or '\' in a macro body from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String fixValues(String s, Map<String, String> macros) {
        // Definitions are dropped before inlining, so the output holds no <macro> elements.
        s = MACRO.matcher(s).replaceAll("");
        s = inlineMacros(s, macros);
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Only a percent value matches: <dimen name="w">50%p</dimen> becomes an item of type dimen
        // with format fraction, while "12dp" is left as a dimen.
        s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        for (String a : NEW_ATTRS) {
            s = s.replaceAll("<attr\\s+name=\"android:" + a + "\"\\s*/>", "");
            s = s.replaceAll("<item\\s+name=\"android:" + a + "\"\\s*>[^<]*</item>", "");
        }
        Matcher m = STYLEABLE.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + fixStyleable(m.group(2)) + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String fixStyleable(String body) {
        Set<String> seen = new LinkedHashSet<>();
        Matcher m = ATTR_IN_STYLEABLE.matcher(body);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String repl;
            // Only the first attr of a given name in this styleable is kept; any later one with
            // the same name is replaced by nothing.
            if (!seen.add(name)) repl = "";
            else if (name.startsWith("android:")) repl = "<attr name=\"" + name + "\"/>";
            else repl = m.group(0);
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String fixOther(String s, Map<String, String> macros) {
        s = inlineMacros(s, macros);
        // Only references inside double quotes are rewritten; '@+id/' is already in that form and
        // stays unchanged.
        return s.replace("\"@id/", "\"@+id/");
    }

    static String read(Path f) throws IOException {
        return Files.readString(f, StandardCharsets.UTF_8);
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every directory is empty by
            // the time it is deleted.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }
}
