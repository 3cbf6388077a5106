/*
 * Prepares the sources, classes, resources and assets that the later build and tests read, all
 * under one target folder. The steps in main depend on each other's output: copySources fills
 * build-src, which runAapt scans for R.id names; unpackAars fills the resource-folder list and
 * package set that runAapt passes to aapt; buildAssets must finish first because aapt packs
 * target/assets. writeTestConfig then records the paths of the aapt output and assets for the
 * tests. Any failing external tool stops the run with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven at generate-sources (java tools/Prebuild.java PROJECT_DIR).
 * A second argument names another build folder than target/ (one per concurrent build).
 * 1. Copies the sources that are in the build (src/main/java and stubs/, less the files
 *    named in not-in-build.txt) to target/build-src.
 * 2. Unpacks each AAR listed in target/aars.txt, merges its classes into target/classes and
 *    rewrites its res/ so that Debian's aapt 10 reads it.
 * 3. Runs aapt: R classes for the app, com.i2c.mobile and the libraries, and the resource
 *    package that Robolectric reads (target/resources.ap_). Every id that a layout or the code
 *    names is declared up front, since aapt 10 resolves no forward @id.
 *    Its assets are target/assets: src/main/assets plus one SQLite database per
 *    src/main/db/NAME.sql, then the parts in src/main/db/NAME/*.sql, built by Debian's sqlite3 and named NAME.
 */
public class Prebuild {
    /**
     * Finds ids that source text names, e.g. "R.id.pay_button" yields pay_button; the word
     * boundary keeps "MyR.id.x" from matching.
     */
    static final Pattern CODE_ID = Pattern.compile("\\bR\\.id\\.([A-Za-z0-9_]+)");
    /**
     * Finds ids that resource XML declares with @+id; unlike CODE_ID, dots are allowed in the
     * name.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath();
        // Both folders are made absolute so that every path written into aapt arguments and the
        // test properties stays valid from any working directory.
        Path target = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : project.resolve("target");
        copySources(project, target);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        unpackAars(target, resDirs, packages);
        buildAssets(project, target);
        runAapt(project, target, resDirs, packages);
        writeTestConfig(project, target);
    }

    /**
     * Exclusion entries must be project-relative with forward slashes, e.g.
     * src/main/java/a/B.java; blank lines and lines starting with # are ignored.
     */
    static void copySources(Path project, Path target) throws IOException {
        Set<String> excluded = new HashSet<>();
        Path list = project.resolve("not-in-build.txt");
        if (Files.exists(list)) {
            for (String l : Files.readAllLines(list)) {
                l = l.trim();
                if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
            }
        }
        Path out = target.resolve("build-src");
        // Cleared first so files removed from the project do not linger in build-src.
        deleteTree(out);
        for (String root : new String[]{"src/main/java", "stubs"}) {
            Path dir = project.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir)) {
                files = s.filter(Files::isRegularFile)
                        .filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                        .collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = project.relativize(f).toString().replace('\\', '/');
                if (excluded.contains(rel)) continue;
                // The root folder is dropped, so src/main/java/a/B.java and stubs/a/B.java both
                // land at build-src/a/B.java; stubs is copied second and replaces the first copy.
                Path dest = out.resolve(dir.relativize(f));
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unpackAars(Path target, List<Path> resDirs, Set<String> packages) throws IOException {
        Path listFile = target.resolve("aars.txt");
        String list = Files.exists(listFile) ? Files.readString(listFile).trim() : "";
        Path aarsDir = target.resolve("aars");
        Path stamp = aarsDir.resolve("merged.txt");
        // Unpacking is redone only when the AAR list differs from the one stored in merged.txt; a
        // missing stamp also counts as changed.
        boolean fresh = !(Files.exists(stamp) && Files.readString(stamp).equals(list));
        Path classes = target.resolve("classes");
        if (fresh) {
            deleteTree(aarsDir);
            // Merged classes are cleared only on a changed list, so classes from an earlier
            // unchanged run are kept.
            deleteTree(classes);
        }
        Files.createDirectories(classes);
        // With no AARs nothing is stamped, so each such run counts as changed and clears the
        // folders again.
        if (list.isEmpty()) return;
        for (String aar : list.split(File.pathSeparator)) {
            // Entries are split on the platform path separator; /x/foo-1.0.aar becomes folder
            // foo-1.0, so two AARs with the same file name share one folder.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarsDir.resolve(name);
            if (fresh) {
                unzip(Paths.get(aar), dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // classes.jar goes before libs jars; a class present in several jars keeps the
                // copy written last, so list order decides.
                for (Path jar : jars) unzipClasses(jar, classes);
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"), dir.resolve("res-fixed"));
            }
            Path rtxt = dir.resolve("R.txt");
            // Runs on unchanged lists too, so the resource folders and packages are rebuilt from
            // what earlier runs unpacked.
            if (Files.isDirectory(dir.resolve("res-fixed"))) resDirs.add(dir.resolve("res-fixed"));
            // Only libraries with a non-empty R.txt get an R class; their AndroidManifest.xml must
            // then exist, and its first package attribute is used.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (fresh) Files.writeString(stamp, list);
    }

    /** The three rewrites that aapt 10 needs, plus every @+id declared up front. */
    static void fixRes(Path res, Path out) throws IOException {
        // Collects @+id names across all files of this library so one values file declares them.
        Set<String> ids = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            Path dest = out.resolve(res.relativize(f));
            Files.createDirectories(dest.getParent());
            // Only XML is rewritten; images and other files are copied unchanged.
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String xml = Files.readString(f);
            // A framework attribute newer than API 29 becomes a private one of the same R field name.
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
            // For example <id name="x"/> becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Drops the format of attributes in the android namespace in either attribute order,
            // e.g. <attr name="android:gravity" format="integer"/> becomes <attr
            // name="android:gravity"/>; the lStar line above runs first and uses an underscore
            // name, so its format survives.
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            Matcher m = PLUS_ID.matcher(xml);
            while (m.find()) ids.add(m.group(1));
            Files.writeString(dest, xml);
        }
        writeIds(out, ids);
    }

    /**
     * The sorted set gives a stable, duplicate-free file; an empty set still writes an empty
     * resources element.
     */
    static void writeIds(Path res, Set<String> ids) throws IOException {
        Path values = res.resolve("values");
        Files.createDirectories(values);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(values.resolve("zz_declared_ids.xml"), sb.append("</resources>\n").toString());
    }

    static void runAapt(Path project, Path target, List<Path> libRes, Set<String> packages) throws Exception {
        Path appRes = project.resolve("src/main/res");
        Path appIds = target.resolve("app-ids/res");
        deleteTree(appIds);
        // Union of ids from app layouts and from the copied code, so code may name ids declared
        // only in libraries or nowhere.
        Set<String> ids = new TreeSet<>();
        if (Files.isDirectory(appRes)) {
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = PLUS_ID.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        // Ids that the code names (R.id.x) without a layout that declares them.
        try (Stream<Path> s = Files.walk(target.resolve("build-src"))) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Matcher m = CODE_ID.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        writeIds(appIds, ids);
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        // App resources come first on the command line, then the declared ids, then library
        // folders in unpackAars order.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        cmd.addAll(List.of("-S", appIds.toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("-A", target.resolve("assets").toString()));
        // Library packages plus one fixed package, sorted and joined with ':'; -J writes an R
        // class for each into generated-sources/r.
        Set<String> extra = new TreeSet<>(packages);
        extra.add("com.i2c.mobile");
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", extra)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes to the build log through inheritIO; a non-zero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void buildAssets(Path project, Path target) throws Exception {
        Path assets = target.resolve("assets");
        // Rebuilt from empty each run, which is why the copies below need no replace option.
        deleteTree(assets);
        Files.createDirectories(assets);
        Path src = project.resolve("src/main/assets");
        if (Files.isDirectory(src)) {
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path dest = assets.resolve(src.relativize(f));
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest);
                }
            }
        }
        Path db = project.resolve("src/main/db");
        if (!Files.isDirectory(db)) return;
        try (Stream<Path> s = Files.list(db)) {
            // Only top-level .sql files start a database; the listing is not recursive.
            for (Path sql : s.filter(p -> p.toString().endsWith(".sql")).sorted().collect(Collectors.toList())) {
                String name = sql.getFileName().toString().replaceAll("\\.sql$", "");
                List<Path> parts = new ArrayList<>(List.of(sql));
                if (Files.isDirectory(db.resolve(name))) {
                    try (Stream<Path> more = Files.list(db.resolve(name))) {
                        more.filter(f -> f.toString().endsWith(".sql")).sorted().forEach(parts::add);
                    }
                }
                for (Path part : parts) {
                    // Each part runs in its own sqlite3 process against the same file, so later
                    // parts see tables made by earlier ones; -bail stops at the first failing
                    // statement.
                    Process p = new ProcessBuilder("sqlite3", "-bail", assets.resolve(name).toString())
                            .inheritIO().redirectInput(part.toFile()).start();
                    if (p.waitFor() != 0) throw new IllegalStateException("sqlite3 failed on " + part);
                }
            }
        }
    }

    static void writeTestConfig(Path project, Path target) throws IOException {
        // Written into test-classes so it lands on the test classpath as
        // com/android/tools/test_config.properties, where Robolectric looks it up.
        Path dir = target.resolve("test-classes/com/android/tools");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("test_config.properties"),
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_merged_assets=" + target.resolve("assets") + "\n"
                        + "android_custom_package=com.i2c.mcpcc.cmaFaceLift\n");
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves the output folder, such as ../a, are
                // skipped.
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                // Parents are created because archives may omit directory entries.
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Keeps only class files outside META-INF, so manifests, resources and entries
                // like META-INF/versions/9/module-info.class are left out.
                if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF")) continue;
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child before its parent, so every directory is empty when
            // deleted; a missing path is a no-op.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
