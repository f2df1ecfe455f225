// Build helper run by Maven (antrun) in generate-sources: unpacks the AAR dependencies that
// maven-dependency-plugin copied to target/aars, puts their classes on the class path, runs
// Debian's aapt over the app's and the libraries' resources, and writes Robolectric's config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs once per build in three fixed steps. First it unpacks every AAR and extracts its jars into
 * the class trees. Next it runs aapt over the app's resources and each non-androidx library's
 * resources. Last it writes the properties file that points Robolectric at the outputs. The loop
 * fills resDirs and packages, and the aapt command reads both, so the unpacking has to finish
 * first. unzip serves both the AAR archives and the jars found inside them.
 */
public class BuildResources {
    static final Path target = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // Each library unpacks into its own folder, so target/aars/foo-1.0.aar goes to
        // target/aar/foo-1.0.
        Path aars = target.resolve("aars"), unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : files) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = unpacked.resolve(name);
                unzip(aar, dir);
                // Robolectric's own AARs (androidx.test) belong to the tests only.
                Path classes = target.resolve(name.startsWith("androidx.") ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path lib : libs) jars.add(lib);
                    }
                }
                // All jars share one class tree, and entries are overwritten, so when two jars
                // hold the same class the one extracted last wins.
                for (Path jar : jars) unzip(jar, classes);
                if (name.startsWith("androidx.")) continue;
                Path res = dir.resolve("res");
                // A library counts only if it has a res folder with at least one entry.
                if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    resDirs.add(res.toString());
                    // Only the first package attribute in the library manifest is taken. A library
                    // with resources but no match still adds its res folder and simply adds no
                    // package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = Paths.get("src/main/AndroidManifest.xml").toAbsolutePath();
        Path assets = Paths.get("src/main/assets").toAbsolutePath();
        Path apk = target.resolve("resources.ap_").toAbsolutePath();
        // -m writes R.java under package folders in -J. The app's src/main/res is the first -S,
        // and aapt lets earlier -S folders take precedence over later ones, so app resources
        // override library ones. --auto-add-overlay lets resources that exist only in later
        // folders be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        // --extra-packages makes aapt emit an R class for each collected library package, using
        // the same ids.
        cmd.addAll(List.of("-A", assets.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit throws, which fails the Maven phase.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The paths are absolute, so they resolve wherever the tests run.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.calravel.americano\n");
    }

    /**
     * Extracts every entry under into, replacing existing files.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves into are skipped, so "../x" resolving to
                // target/aar/x is dropped. META-INF entries are skipped too.
                if (!out.startsWith(into) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Zips may omit directory entries, so the parent folder is created here.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
