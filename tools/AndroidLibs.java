/*
 * Turns listed AAR libraries into inputs for a resource-packaging run. Options arrive as
 * --key=value pairs. For the main and then the test scope, it first removes the classes merged on
 * the previous run. It then unpacks each listed AAR, copying its jar classes into that scope's
 * class folder and its resources, manifest and R.txt into a per-AAR work folder. The library
 * resource folders and package names gathered from both scopes feed a single aapt package command,
 * and any non-zero exit fails the build.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven (exec-maven-plugin) in generate-sources: merges each AAR's classes into
 * the class output folders, extracts each AAR's res/, then runs Debian's aapt once over the app's
 * and the libraries' resources, writing R.java for every package and the resources apk that
 * Robolectric loads.
 */
public class AndroidLibs {
    /**
     * Takes the package attribute of the opening manifest tag; [^>] keeps the search inside that
     * tag, so `<manifest package="com.example.lib">` yields com.example.lib.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
    /**
     * Matches both `<id name="x"/>` and `<id name="x"></id>` with group 1 the name; an id element
     * with text inside is left alone.
     */
    private static final Pattern AAPT2_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");

    public static void main(String[] args) throws Exception {
        // Splitting at the first '=' lets values contain '=' ("--work=a=b" gives work to "a=b"); a
        // repeated key keeps its last value.
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (!a.startsWith("--") || eq < 0) throw new IllegalArgumentException("bad option " + a);
            opt.put(a.substring(2, eq), a.substring(eq + 1));
        }
        Path work = Path.of(need(opt, "work"));
        Path manifest = Path.of(need(opt, "manifest"));
        boolean verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));

        // Both collections span both scopes; the LinkedHashSet keeps first-seen order and drops a
        // package found in main and test AARs alike.
        List<Path> libRes = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        String appPackage = packageOf(manifest);
        int aars = 0;
        for (String scope : new String[] {"main", "test"}) {
            Path classes = Path.of(need(opt, scope.equals("main") ? "classes" : "test-classes"));
            Path scopeDir = work.resolve(scope);
            Files.createDirectories(scopeDir);
            Files.createDirectories(classes);
            Path merged = scopeDir.resolve("merged-classes.lst");
            // Deleting last run's merged classes first means classes from an AAR since dropped
            // from the list do not linger.
            if (Files.exists(merged)) {
                for (String name : Files.readAllLines(merged)) Files.deleteIfExists(classes.resolve(name));
            }
            List<String> mergedNames = new ArrayList<>();
            for (Path aar : aarList(Path.of(need(opt, scope + "-aars")))) {
                aars++;
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path out = scopeDir.resolve(name);
                // The per-AAR folder is cleared so resources left from an earlier extraction are
                // not packaged again.
                deleteTree(out);
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // The jar is copied to a temp file so it can be reopened as a ZipFile;
                        // with REPLACE_EXISTING, later jars overwrite classes of the same name.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) {
                                Path jar = Files.createTempFile("aar", ".jar");
                                Files.copy(in, jar, StandardCopyOption.REPLACE_EXISTING);
                                mergeJar(jar, classes, mergedNames);
                                Files.delete(jar);
                            }
                        } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                            // Only resources, the manifest and R.txt are extracted; every other
                            // entry is skipped.
                            Path target = safe(out, n);
                            Files.createDirectories(target.getParent());
                            try (InputStream in = zip.getInputStream(e)) {
                                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                            }
                            // Matches XML directly in a values folder, e.g.
                            // res/values-v21/ids.xml, but not res/layout/main.xml.
                            if (n.matches("res/values[^/]*/[^/]+\\.xml")) rewriteIds(target);
                        }
                    }
                }
                if (Files.isDirectory(out.resolve("res"))) libRes.add(out.resolve("res"));
                Path libManifest = out.resolve("AndroidManifest.xml");
                Path rTxt = out.resolve("R.txt");
                // An AAR whose R.txt exists but is zero bytes gets no extra R class; the app's own
                // package is excluded because -M already generates it.
                if (Files.exists(libManifest) && (!Files.exists(rTxt) || Files.size(rTxt) > 0)) {
                    String pkg = packageOf(libManifest);
                    if (!pkg.equals(appPackage)) extraPackages.add(pkg);
                }
            }
            // The list is rewritten every run, even empty, for the next run's cleanup.
            Files.write(merged, mergedNames);
        }

        Path gen = Path.of(need(opt, "gen"));
        Path apk = Path.of(need(opt, "apk"));
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of(need(opt, "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", need(opt, "framework"), "-J", gen.toString(), "-F", apk.toString()));
        Path res = Path.of(need(opt, "res"));
        // The app's res comes before the libraries' folders; aapt gives earlier -S folders
        // precedence on clashing resources.
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        // Packages are joined with ':' so aapt writes an R.java for each library package as well.
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        Path assets = Path.of(need(opt, "assets"));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        if (verbose) System.out.println("[AndroidLibs] " + String.join(" ", cmd));
        // inheritIO sends aapt's output to this process's console, and waitFor blocks until it
        // ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
        System.out.println("[AndroidLibs] " + aars + " AARs, R.java for " + appPackage + " + "
                + extraPackages.size() + " library packages, apk " + apk);
    }

    private static String need(Map<String, String> opt, String key) {
        String v = opt.get(key);
        // Only absence fails; "--gen=" passes an empty string through.
        if (v == null) throw new IllegalArgumentException("missing --" + key);
        return v;
    }

    private static List<Path> aarList(Path list) throws IOException {
        List<Path> aars = new ArrayList<>();
        // A missing list file means no AARs; the content is split on the platform path separator
        // and blank pieces are skipped, so a trailing newline is harmless.
        if (!Files.exists(list)) return aars;
        for (String s : Files.readString(list).trim().split(Pattern.quote(File.pathSeparator))) {
            if (!s.isBlank()) aars.add(Path.of(s.trim()));
        }
        return aars;
    }

    private static String packageOf(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package attribute in " + manifest);
        return m.group(1);
    }

    private static void mergeJar(Path jar, Path classes, List<String> mergedNames) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                // Jar metadata and module descriptors are skipped; names stay in '/' form so the
                // cleanup step can resolve them against the class folder.
                if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                Path target = safe(classes, n);
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
                mergedNames.add(n);
            }
        }
    }

    /** aapt (v1) knows only {@code <item type="id" name="x"/>}, not aapt2's {@code <id name="x"/>}. */
    private static void rewriteIds(Path values) throws IOException {
        String xml = Files.readString(values, StandardCharsets.UTF_8);
        // E.g. `<id name="toolbar"/>` becomes `<item type="id" name="toolbar"/>`.
        String fixed = AAPT2_ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // The file is written only when something changed.
        if (!fixed.equals(xml)) Files.writeString(values, fixed, StandardCharsets.UTF_8);
    }

    private static Path safe(Path dir, String entry) {
        // Path.startsWith compares whole name elements, so an entry like "../x" or a sibling
        // folder "w2" beside "w" is rejected.
        Path target = dir.resolve(entry).normalize();
        if (!target.startsWith(dir.normalize())) throw new IllegalStateException("zip entry escapes " + dir + ": " + entry);
        return target;
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
