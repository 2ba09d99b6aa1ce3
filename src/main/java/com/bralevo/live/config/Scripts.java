/*
 * Runs one command-line task chosen by name and writes its result to a file. main turns "-flag
 * value" pairs into a Param map, finds the Task whose name matches -t, and checks that the task's
 * required params are present before calling its runner. Three tasks are available. One writes a
 * licensee's parsed config as pretty JSON without credentials. One diffs the option maps of two
 * pre-parsing configs. One lists the licensee .txt files whose config option equals a given value.
 * Each task builds its Parser through createParser, which reads files from the given config
 * directory and uses a prefs interface that does nothing.
 */
package com.bralevo.live.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralevo.live.config.enums.Type;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class Scripts {

    /**
     * Each constant holds the short flag that follows the dash on the command line; main matches
     * it case-insensitively, so "-CD" and "-cd" both select CONFIG_DIR.
     */
    private enum Param {

        TASK("t"),
        CONFIG_DIR("cd"),
        LICENSEE("l"),
        OUTPUT("o"),
        FILE("f"),
        FILE1("f1"),
        FILE2("f2"),
        /**
         * Optional and read only by FIND_LICENSEES: only the exact string "true" turns the
         * production filter on; a missing or any other value means false.
         */
        PRODUCTION("p"),
        LICENSEES_INFO("li"),
        KEY("k"),
        VALUE("v");

        final String name;

        Param(String name) {
            this.name = name;
        }
    }

    /**
     * Each task holds the name given with -t, the params main requires before running it, and a
     * runner that pulls those values out of the map.
     */
    private enum Task {

        PARSE_AND_SAVE(
                "parse_and_save",
                EnumSet.of(Param.CONFIG_DIR, Param.LICENSEE, Param.OUTPUT),
                params -> parseConfigAndWriteToFile(params.get(Param.CONFIG_DIR),
                        params.get(Param.LICENSEE),
                        params.get(Param.OUTPUT))
        ),
        COMPARE(
                "compare",
                EnumSet.of(Param.CONFIG_DIR, Param.FILE1, Param.FILE2, Param.OUTPUT),
                params -> compare(params.get(Param.CONFIG_DIR),
                        params.get(Param.FILE1),
                        params.get(Param.FILE2),
                        params.get(Param.OUTPUT))
        ),
        FIND_LICENSEES(
                "find_licensees",
                EnumSet.of(Param.LICENSEES_INFO, Param.CONFIG_DIR, Param.KEY, Param.VALUE, Param.OUTPUT),
                params -> findLicenseesWithConfig(params.get(Param.LICENSEES_INFO),
                        params.get(Param.CONFIG_DIR),
                        params.get(Param.KEY),
                        params.get(Param.VALUE),
                        "true".equals(params.get(Param.PRODUCTION)),
                        params.get(Param.OUTPUT))
        );

        final String name;

        final Set<Param> requiredParams;

        final TaskRunner runner;

        Task(String name, Set<Param> requiredParams, TaskRunner runner) {
            this.name = name;
            this.requiredParams = requiredParams;
            this.runner = runner;
        }
    }

    interface TaskRunner {

        void run(Map<Param, String> paramMap);
    }

    /**
     * A flag names the param for the next bare argument only; a bare argument with no pending flag
     * stops parsing, so anything after it is ignored. For example "-t compare -cd dir extra -f1 a"
     * stops at "extra", -f1 is never stored, and compare reports "-f1 not set". A repeated flag
     * overwrites the earlier value.
     */
    public static void main(String[] args) {
        Map<Param, String> paramMap = new EnumMap<>(Param.class);
        Param lastParam = null;
        for (String arg : args) {
            // A dash argument that matches no Param leaves lastParam as it was, so a following
            // value still goes to the previous flag. Only one dash is stripped, so "--t" matches
            // nothing.
            if (arg.startsWith("-")) {
                String name = arg.substring(1, arg.length());
                for (Param param : Param.values()) {
                    if (param.name.equalsIgnoreCase(name)) {
                        lastParam = param;
                        break;
                    }
                }
            } else if (lastParam != null) {
                // Resetting lastParam means each flag takes exactly one value; a second bare value
                // ends parsing.
                paramMap.put(lastParam, arg);
                lastParam = null;
            } else {
                break;
            }
        }

        String taskName = paramMap.get(Param.TASK);
        if (taskName == null) {
            System.out.println("Error! Task is not specified");
            return;
        }

        // The first task whose name matches, ignoring case, runs; main returns afterwards, so at
        // most one task runs per invocation.
        for (Task task : Task.values()) {
            if (task.name.equalsIgnoreCase(taskName)) {
                for (Param param : task.requiredParams) {
                    if (paramMap.get(param) == null) {
                        System.out.println(String.format("Parameter -%s for task %s not set", param.name, taskName));
                        return;
                    }
                }
                task.runner.run(paramMap);
                return;
            }
        }

        System.out.println("Error! No task found with name " + taskName);
    }

    private static void parseConfigAndWriteToFile(String configDir, String licensee, String file) {
        Parser parser = createParser(configDir);
        System.out.println(String.format("Parsing config for %s at %s...", licensee, configDir));
        Config config = parser.parse(licensee);

        Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Any field named "credentials", in any class of the config graph, is left
                        // out of the JSON output.
                        return f.getName().equals("credentials");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .setPrettyPrinting()
                .create();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The JSON is encoded with the platform default charset. A write failure is printed
            // and not rethrown, so the task still ends normally.
            fos.write(gson.toJson(config).getBytes());
            System.out.println("Result saved at " + file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void compare(String configDir, String config1, String config2, String file) {
        try {
            System.out.println(String.format("Comparing %s with %s...", config1, config2));
            List<Diff> diff = compare(configDir, config1, config2);

            // When the configs do not differ, the output file is neither created nor truncated,
            // and no "saved" message is printed.
            if (diff.isEmpty()) {
                return;
            }

            boolean saved = writeToFile(file, printWriter -> {
                for (Diff o : diff) {
                    printWriter.println(String.format("%s_%s: %s -> %s",
                            o.category,
                            o.option,
                            o.before,
                            o.after));
                }
            });
            if (saved) {
                System.out.println("Result saved at " + file);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or truncates the file. If it cannot be opened, the error is printed, writer is never
     * called and false is returned.
     */
    private static boolean writeToFile(String file, Writer writer) {
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new FileOutputStream(file));
            // Returns true once the file has opened; PrintWriter does not throw IOException from
            // println, so a failed write does not change the result.
            writer.write(printWriter);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * Walks the declared fields of PreParsingConfig whose declared type is exactly Map and uses
     * each field name as the category. Keys from both maps are merged, and a key missing on one
     * side reads as "". For example, map1 {a=1} and map2 {a=1, b=2} produce one Diff "category_b:
     * -> 2". The union is a HashSet, so the diff order is not stable between runs.
     */
    private static List<Diff> compare(String configDir, String config1, String config2) throws IllegalAccessException {
        Parser parser = createParser(configDir);
        List<Diff> diff = new ArrayList<>();
        Parser.PreParsingConfig preParsingConfig1 = parser.getPreParsingConfig(config1);
        Parser.PreParsingConfig preParsingConfig2 = parser.getPreParsingConfig(config2);
        for (Field field : Parser.PreParsingConfig.class.getDeclaredFields()) {
            if (field.getType() == Map.class) {
                String category = field.getName();
                // Needed because the map fields may be private; otherwise get throws
                // IllegalAccessException, which propagates to the caller and is printed there.
                field.setAccessible(true);
                Map<String, Parser.ValueHolder> map1 = (Map<String, Parser.ValueHolder>) field.get(preParsingConfig1);
                Map<String, Parser.ValueHolder> map2 = (Map<String, Parser.ValueHolder>) field.get(preParsingConfig2);

                HashSet<String> keys = new HashSet<>();
                keys.addAll(map1.keySet());
                keys.addAll(map2.keySet());
                for (String key : keys) {
                    String before = stringValue(key, map1);
                    String after = stringValue(key, map2);
                    if (!before.equals(after)) {
                        diff.add(new Diff(category, key, before, after));
                    }
                }
            }
        }
        return diff;
    }

    private static void findLicenseesWithConfig(String dirWithLicenseesFiles,
                                                String configDir,
                                                String key,
                                                String value,
                                                boolean production,
                                                String file) {
        File licensees = new File(dirWithLicenseesFiles);
        List<String> licenseesWithConfig = findLicenseesWithConfig(licensees, configDir, key, value, production);
        // The returned flag is ignored, and the file is written even when no licensee matched,
        // leaving it empty.
        writeToFile(file, printWriter -> {
            for (String licensee : licenseesWithConfig) {
                printWriter.println(licensee);
            }
        });
    }

    private static List<String> findLicenseesWithConfig(File licensees, String configDir, String key, String value, boolean production) {
        List<String> result = new ArrayList<>();
        // Only names ending in ".txt" are scanned. listFiles returns null when the path is not a
        // directory or cannot be read, and that case is reported.
        File[] licenseeFiles = licensees.listFiles((dir1, name) -> name.endsWith(".txt"));
        if (licenseeFiles == null) {
            System.out.println("Licensees info " + licensees + " is not a readable directory");
            return Collections.emptyList();
        }
        for (File licenseeFile : licenseeFiles) {
            // The file content is read and passed to parse. A fresh parser is created for each
            // licensee file.
            String json = Parser.readFile(licenseeFile.getAbsolutePath(), FileInputStream::new);
            Parser parser = createParser(configDir);
            Config config = parser.parse(json);

            // When production is requested, a licensee whose debug type is not PRODUCTION is
            // skipped before its option is checked.
            if (production && config.debug.type != Type.PRODUCTION) {
                continue;
            }

            try {
                if (hasConfig(config, key, value)) {
                    // replace removes every ".txt" in the name, not just the suffix, so
                    // "a.txt.txt" is listed as "a".
                    result.add(licenseeFile.getName().replace(".txt", ""));
                }
            } catch (OptionNotFoundException e) {
                System.out.println("Option " + key + " not found in config");
                // An unknown option aborts the whole scan and discards matches already found,
                // because the key would be missing from every licensee's config.
                return Collections.emptyList();
            }
        }
        return result;
    }

    /**
     * Returns on the first category class that declares a field named key, so later categories are
     * never checked. The match compares value with the field's toString(), "null" when unset. A category whose field
     * cannot be read falls through to the next one. If no category yields a readable field,
     * OptionNotFoundException is thrown.
     */
    private static boolean hasConfig(Config config, String key, String value) throws OptionNotFoundException {
        for (Field categoryField : Config.class.getDeclaredFields()) {
            if (!isCategory(categoryField)) {
                continue;
            }
            try {
                Field field = categoryField.getType().getDeclaredField(key);
                Object category = categoryField.get(config);
                Object fieldValue = field.get(category);
                // The match is exact and case-sensitive on the string form, so value "true"
                // matches a Boolean true and "5" matches an int 5.
                return value.equals(String.valueOf(fieldValue));
            } catch (NoSuchFieldException | IllegalAccessException ignore) {
            }
        }
        throw new OptionNotFoundException();
    }

    /**
     * Only public final instance fields of Config count as option categories; static constants and
     * private state are skipped.
     */
    private static boolean isCategory(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers);
    }

    /**
     * Its read adds nothing and it offers no saved credentials, so parsers built here see only
     * what the config files contain.
     */
    private static final ConfigPrefsInterface stub = new ConfigPrefsInterface() {
        @Override
        public void read(Parser parser, Parser.PreParsingConfig config, List<ConfigOptionHolder> metadata) {

        }

        @Override
        public CredentialsProvider getSavedCredentials() {
            return null;
        }
    };

    private static Parser createParser(String configDir) {
        // Every file the parser asks for is opened as configDir + "/" + name, so names are
        // resolved relative to the given directory.
        return new Parser(stub, s -> new FileInputStream(configDir + "/" + s), ConfigUtils.retrieveMetadata());
    }

    private interface Writer {

        void write(PrintWriter printWriter);
    }

    public static class OptionNotFoundException extends Exception {
    }

    /**
     * An absent key returns "", so a key missing on one side matches a value whose toString() is
     * "" and produces no diff.
     */
    private static String stringValue(String key, Map<String, Parser.ValueHolder> map) {
        Parser.ValueHolder holder = map.get(key);
        if (holder == null) {
            return "";
        }
        return holder.value.toString();
    }

    /**
     * One differing option, printed by compare as "category_option: before -> after".
     */
    private static class Diff {

        final String category;

        final String option;

        final String before;

        final String after;

        private Diff(String category, String option, String before, String after) {
            this.category = category;
            this.option = option;
            this.before = before;
            this.after = after;
        }
    }
}
