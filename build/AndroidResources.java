// Build step, run by exec-maven-plugin in generate-sources: unpacks the classes of the AAR
// dependencies that copy-dependencies left in target/aar, links the app's resources and the AARs'
// with Debian's aapt, moves the attrs to the type id that src/main/java/androidx/cardview/R.java
// holds them at, and writes the test_config.properties that Robolectric reads the resources from.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AndroidResources {
    private static final String PACKAGE = "com.cyvavan.celestialhymns";
    /** aapt can put attrs nowhere but type 1; CardView's R.java reads them at type 4. */
    private static final int ATTR_TYPE = 0x01;
    private static final int CARDVIEW_ATTR_TYPE = 0x04;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path rDir = target.resolve("generated-sources/r");
        Path apk = target.resolve("celestialhymns.ap_");
        Path publicRes = target.resolve("generated-res");
        Path assets = target.resolve("merged-assets");
        Files.createDirectories(rDir);
        Files.createDirectories(publicRes.resolve("values"));
        Files.createDirectories(assets);
        Files.write(publicRes.resolve("values/public.xml"),
                publicXml(base.resolve("src/main/java/androidx/cardview/R.java")));

        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString(), "-S", publicRes.toString()));
        StringJoiner extraPackages = new StringJoiner(":");
        for (Path aar : files(target.resolve("aar/main"), ".aar")) {
            Path dir = unzip(aar, target.resolve("aar/unpacked"));
            unpackJars(dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            Path rTxt = dir.resolve("R.txt");
            String aarPackage = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // CardView's R class is the project's own src/main/java/androidx/cardview/R.java.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && !aarPackage.equals("androidx.cardview")) {
                extraPackages.add(aarPackage);
            }
        }
        for (Path aar : files(target.resolve("aar/test"), ".aar")) {
            // The test scope's copy holds the runtime AARs too; only the test-only ones are left.
            if (Files.exists(target.resolve("aar/main").resolve(aar.getFileName()))) {
                continue;
            }
            unpackJars(unzip(aar, target.resolve("aar/unpacked")), target.resolve("test-classes"));
        }
        command.add("--extra-packages");
        command.add(extraPackages.toString());
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
        }

        swapApk(apk);
        try (Stream<Path> files = Files.walk(rDir)) {
            for (Path java : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Files.writeString(java, swapJava(Files.readString(java)));
            }
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
    }

    private static List<Path> files(Path dir, String ending) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(ending)).sorted().collect(Collectors.toList());
        }
    }

    private static Path unzip(Path zip, Path into) throws IOException {
        Path dir = into.resolve(zip.getFileName().toString().replaceAll("\\.aar$", ""));
        try (InputStream in = Files.newInputStream(zip)) {
            extract(in, dir);
        }
        return dir;
    }

    private static void extract(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            Path out = dir.resolve(entry.getName()).normalize();
            if (!out.startsWith(dir) || entry.isDirectory()) {
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** An AAR's code is its classes.jar and the jars under libs/. */
    private static void unpackJars(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>(List.of(aarDir.resolve("classes.jar")));
        jars.addAll(files(aarDir.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                try (InputStream in = Files.newInputStream(jar)) {
                    extract(in, classes);
                }
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    /**
     * Declares every resource of CardView's R class at its id, the attrs at type 1 where aapt can
     * place them; swapApk moves them to type 4 afterwards.
     */
    private static List<String> publicXml(Path rJava) throws IOException {
        List<String> lines = new ArrayList<>(List.of("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "<resources>"));
        String type = null;
        Pattern classLine = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("static final int (\\w+) = (\\d+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = classLine.matcher(line);
            Matcher f = field.matcher(line);
            if (c.find()) {
                type = c.group(1);
            } else if (f.find() && !"styleable".equals(type)) {
                int id = Integer.parseInt(f.group(2));
                if (type.equals("attr")) {
                    id = id & 0xff00ffff | ATTR_TYPE << 16;
                }
                lines.add(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />",
                        type, type.equals("style") ? f.group(1).replace('_', '.') : f.group(1), id));
            }
        }
        lines.add("</resources>");
        return lines;
    }

    private static int swapType(int type) {
        return type == ATTR_TYPE ? CARDVIEW_ATTR_TYPE : type == CARDVIEW_ATTR_TYPE ? ATTR_TYPE : type;
    }

    private static int swapId(int id) {
        if (id >>> 24 != 0x7f) {
            return id;
        }
        return id & 0xff00ffff | swapType(id >>> 16 & 0xff) << 16;
    }

    private static String swapJava(String source) {
        Matcher m = Pattern.compile("0x7f0([14])").matcher(source);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, m.group(1).equals("1") ? "0x7f04" : "0x7f01");
        }
        return m.appendTail(out).toString();
    }

    /** Rewrites resources.arsc and every compiled XML in the linked package with the two types swapped. */
    private static void swapApk(Path apk) throws IOException {
        Path swapped = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             OutputStream file = Files.newOutputStream(swapped);
             ZipOutputStream out = new ZipOutputStream(file)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                byte[] data;
                try (InputStream in = zip.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    swapTable(buf);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && buf.getShort(0) == 0x0003) {
                    swapXml(buf);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(swapped, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void swapValue(ByteBuffer buf, int valueAt) {
        int dataType = buf.get(valueAt + 3) & 0xff;
        // TYPE_REFERENCE and TYPE_ATTRIBUTE hold resource ids.
        if (dataType == 0x01 || dataType == 0x02) {
            buf.putInt(valueAt + 4, swapId(buf.getInt(valueAt + 4)));
        }
    }

    private static void swapTable(ByteBuffer buf) {
        int headerSize = buf.getShort(2) & 0xffff;
        for (int chunk = headerSize; chunk < buf.limit(); chunk += buf.getInt(chunk + 4)) {
            if (buf.getShort(chunk) == 0x0200) {
                swapPackage(buf, chunk);
            }
        }
    }

    private static void swapPackage(ByteBuffer buf, int pkg) {
        int end = pkg + buf.getInt(pkg + 4);
        // The type string at index id - 1 names type id; swap the first and fourth names.
        int typeStrings = pkg + buf.getInt(pkg + 268);
        int offsets = typeStrings + (buf.getShort(typeStrings + 2) & 0xffff);
        int first = offsets + 4 * (ATTR_TYPE - 1);
        int fourth = offsets + 4 * (CARDVIEW_ATTR_TYPE - 1);
        int firstName = buf.getInt(first);
        buf.putInt(first, buf.getInt(fourth));
        buf.putInt(fourth, firstName);
        for (int chunk = pkg + (buf.getShort(pkg + 2) & 0xffff); chunk < end; chunk += buf.getInt(chunk + 4)) {
            short type = buf.getShort(chunk);
            if (type == 0x0202 || type == 0x0201) {
                buf.put(chunk + 8, (byte) swapType(buf.get(chunk + 8) & 0xff));
            }
            if (type == 0x0201) {
                swapTypeEntries(buf, chunk);
            }
        }
    }

    private static void swapTypeEntries(ByteBuffer buf, int chunk) {
        int entryCount = buf.getInt(chunk + 12);
        int entriesStart = chunk + buf.getInt(chunk + 16);
        int offsets = chunk + (buf.getShort(chunk + 2) & 0xffff);
        for (int i = 0; i < entryCount; i++) {
            int offset = buf.getInt(offsets + 4 * i);
            if (offset == -1) {
                continue;
            }
            int entry = entriesStart + offset;
            int size = buf.getShort(entry) & 0xffff;
            if ((buf.getShort(entry + 2) & 0x0001) == 0) {
                swapValue(buf, entry + size);
                continue;
            }
            // A bag: its parent, then maps of an attr (or an id, for enums and flags) and a value.
            buf.putInt(entry + 8, swapId(buf.getInt(entry + 8)));
            int count = buf.getInt(entry + 12);
            int maps = entry + size;
            int[][] sorted = new int[count][3];
            for (int m = 0; m < count; m++) {
                int map = maps + 12 * m;
                swapValue(buf, map + 4);
                sorted[m] = new int[] {swapId(buf.getInt(map)), buf.getInt(map + 4), buf.getInt(map + 8)};
            }
            // Bags are looked up by binary search on their keys.
            Arrays.sort(sorted, (a, b) -> Integer.compareUnsigned(a[0], b[0]));
            for (int m = 0; m < count; m++) {
                for (int word = 0; word < 3; word++) {
                    buf.putInt(maps + 12 * m + 4 * word, sorted[m][word]);
                }
            }
        }
    }

    private static void swapXml(ByteBuffer buf) {
        int headerSize = buf.getShort(2) & 0xffff;
        for (int chunk = headerSize; chunk < buf.limit(); chunk += buf.getInt(chunk + 4)) {
            int type = buf.getShort(chunk) & 0xffff;
            int chunkHeader = buf.getShort(chunk + 2) & 0xffff;
            int size = buf.getInt(chunk + 4);
            if (type == 0x0180) {
                for (int at = chunk + chunkHeader; at < chunk + size; at += 4) {
                    buf.putInt(at, swapId(buf.getInt(at)));
                }
            } else if (type == 0x0102) {
                int ext = chunk + chunkHeader;
                int attributeStart = buf.getShort(ext + 8) & 0xffff;
                int attributeSize = buf.getShort(ext + 10) & 0xffff;
                int attributeCount = buf.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < attributeCount; a++) {
                    swapValue(buf, ext + attributeStart + a * attributeSize + 12);
                }
            }
        }
    }
}
