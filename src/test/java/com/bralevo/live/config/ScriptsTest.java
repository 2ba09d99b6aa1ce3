/*
 * Runs the Scripts command-line tool in-process on the shipped assets and on licensee files
 * written to a temporary folder. Each call goes through run, which captures what main prints;
 * tasks write their results to the file named by -o, and the test reads that file back. A licensee
 * file names goldenphoenix88.json as its parent and states only what it changes. Errors are
 * checked by the printed text, not by exceptions.
 */
package com.bralevo.live.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The config tool on the shipped config directory and a licensee directory made here. */
public class ScriptsTest {

    /**
     * A relative path, so the tests must run with the module directory as working directory.
     */
    private static final String ASSETS = "src/main/assets";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tasksWriteTheirOutputAndPrintErrors() throws Exception {
        String out = path("config.json");
        run("-t", "parse_and_save", "-cd", ASSETS, "-l", "goldenphoenix88.json", "-o", out);
        JsonObject config = JsonParser.parseString(Files.readString(Path.of(out))).getAsJsonObject();
        // parse_and_save writes the resolved config, including the server port and debug type.
        assertEquals(17001, config.getAsJsonObject("server").get("serverPort").getAsInt());
        assertEquals("DEVELOPMENT", config.getAsJsonObject("debug").get("type").getAsString());

        String diff = path("diff.txt");
        run("-t", "compare", "-cd", ASSETS, "-f1", "goldenphoenix88.json", "-f2", "regulations/spain.json", "-o", diff);
        // \R splits on any line break, so the check does not depend on the platform's separator.
        List<String> lines = Arrays.asList(Files.readString(Path.of(diff)).split("\\R"));
        // Each diff line reads section_key: old -> new, and a side with no value is left empty, as
        // for the port the regulation file does not set.
        assertTrue(lines.contains("regulations_regulation: \"NONE\" -> \"SPAIN\""));
        assertTrue(lines.contains("integration_urlRegulationConfiguration:  -> \"es\""));
        assertTrue(lines.contains("server_serverPort: 17001 -> "));

        File licensees = tmp.newFolder("licensees");
        String base = "{\"parent\": \"goldenphoenix88.json\", ";
        write(licensees, "alpha.txt", base + "\"features\": {\"webLoginEnabled\": true}}");
        write(licensees, "beta.txt", base + "\"features\": {}}");
        write(licensees, "gamma.txt", base + "\"features\": {\"webLoginEnabled\": true}, \"debug\": {\"type\": \"PRODUCTION\"}}");
        write(licensees, "delta.json", base + "\"features\": {\"webLoginEnabled\": true}}");
        String found = path("found.txt");
        run("-t", "find_licensees", "-li", licensees.getPath(), "-cd", ASSETS, "-k", "webLoginEnabled", "-v", "true", "-o", found);
        // beta lacks the option and delta.json differs from alpha only in its name, so neither is
        // listed.
        assertEquals(Arrays.asList("alpha", "gamma"), sortedLines(found));
        run("-t", "find_licensees", "-li", licensees.getPath(), "-cd", ASSETS, "-k", "webLoginEnabled", "-v", "true", "-p", "true", "-o", found);
        // With -p true only gamma, the one whose debug type is PRODUCTION, stays.
        assertEquals(Arrays.asList("gamma"), sortedLines(found));
        // An unknown key is reported on the console instead of failing.
        assertTrue(run("-t", "find_licensees", "-li", licensees.getPath(), "-cd", ASSETS, "-k", "noSuchOption", "-v", "x", "-o", found)
                .contains("Option noSuchOption not found in config"));
        // The output file left by the previous run is overwritten with nothing.
        assertEquals("", Files.readString(Path.of(found)));

        assertEquals("Error! Task is not specified", run("-cd", ASSETS).trim());
        assertEquals("Parameter -f2 for task compare not set",
                run("-t", "compare", "-cd", ASSETS, "-f1", "a.json", "-o", diff).trim());
        assertEquals("Error! No task found with name publish", run("-t", "publish").trim());
    }

    private static String run(String... args) {
        // System.out is swapped for an autoflushing buffer and restored in finally, so a throw
        // from main does not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Scripts.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.writeString(new File(dir, name).toPath(), text);
    }

    private static List<String> sortedLines(String file) throws Exception {
        // Sorting removes the dependence on directory listing order.
        return Files.readAllLines(Path.of(file)).stream().sorted().collect(Collectors.toList());
    }
}
