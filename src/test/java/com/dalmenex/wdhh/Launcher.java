/*
 * Runs in two roles chosen by main's arguments. Without arguments it is the controller: it reads
 * the app key and core port from the manifest, starts FYStubServer on that port, and runs a child
 * JVM of this class with argument "app", feeding it standard-input lines and starting a new child
 * on "restart". With arguments it is the app: each later argument becomes a launcher.meta
 * property, and run() is executed under JUnit so the Robolectric runner hosts it. run() copies
 * saved data into the app's data dir, launches, executes commands printing the screen after each,
 * and copies the data back on the way out, so state lasts across restarts.
 */
package com.dalmenex.wdhh;

import android.app.QueuedWork;

import com.brivania.bridge.FYSDKBridge;
import com.brivania.stub.FYStubServer;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the device: keeps the SDK server stand-in running, starts the app under Robolectric in its
 * own process and hands it commands, one a line, from standard input: tap ID|TEXT, type ID TEXT,
 * back, key CODE, wait SECONDS, screenshot FILE.png, restart (ends the app's process and starts it
 * again), meta KEY VALUE (the app starts with that manifest meta-data value from the next restart
 * on), quit. It plays a Unity game's engine too: init CLS JSON and call CLS FUNC JSON call
 * FYSDKBridge and print what it returns, and every UnitySendMessage is printed as it arrives.
 * After each command the app prints what it logged and the texts of the visible windows. The
 * system property launcher.activity names the activity to start instead of the manifest's
 * launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) throws Exception {
        // args[0] is the "app" marker and is skipped; each later argument is split at its first
        // '=', so "FY_GAME_DEBUG=1" sets launcher.meta.FY_GAME_DEBUG to "1", and every argument
        // must contain '='.
        if (args.length > 0) {
            for (int i = 1; i < args.length; i++) {
                System.setProperty("launcher.meta." + args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            }
            // Request.method runs only run(), through its @RunWith runner, so the Android
            // environment exists for it.
            Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            // The app role ends here; the controller code below runs only without arguments.
            System.exit(result.wasSuccessful() ? 0 : 1);
        }
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        Matcher key = Pattern.compile("FY_GAME_APPKEY\" android:value=\"([^\"]*)").matcher(manifest);
        // The core URL sits JSON-escaped inside a meta-data value, hence &quot;; group 1 is its
        // port.
        Matcher core = Pattern.compile("FY_CORE_URL&quot;:&quot;http://[^:]*:(\\d+)").matcher(manifest);
        if (!key.find() || !core.find()) {
            throw new IllegalStateException("FY_GAME_APPKEY or FY_CORE_URL missing in the manifest");
        }
        FYStubServer server = new FYStubServer(Integer.parseInt(core.group(1)), key.group(1));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Run by Maven's exec:java, the project's classes come from the class loader.
        StringBuilder classpath = new StringBuilder(System.getProperty("java.class.path"));
        // Under exec:java the project's classes are on the class loader's URLs rather than
        // java.class.path, so both are joined for the child.
        if (Launcher.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) Launcher.class.getClassLoader()).getURLs()) {
                classpath.append(File.pathSeparator).append(new File(url.toURI()).getPath());
            }
        }
        // The list is reused for every start, and meta lines append KEY=VALUE to it, so a meta
        // value applies from the next start on and later ones accumulate.
        List<String> command = new ArrayList<>(Arrays.asList("java", "-Drobolectric.usePreinstrumentedJars=false",
                "-Dlauncher.activity=" + System.getProperty("launcher.activity", ""), "-cp",
                classpath.toString(), Launcher.class.getName(), "app"));
        // Seeded with "restart" so the loop starts the app the first time.
        String line = "restart";
        while (line != null && line.trim().equals("restart")) {
            Process app = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Writer commands = new OutputStreamWriter(app.getOutputStream(), StandardCharsets.UTF_8);
            // Forwards lines until restart, quit or end of input; meta lines are echoed but never
            // forwarded.
            for (line = in.readLine(); line != null && !line.trim().matches("restart|quit"); line = in.readLine()) {
                if (line.trim().startsWith("meta ")) {
                    String[] words = line.trim().split("\\s+", 3);
                    // "meta KEY" without a value gives "KEY=", an empty value.
                    command.add(words[1] + "=" + (words.length > 2 ? words[2] : ""));
                    System.out.println("> " + line.trim());
                    continue;
                }
                commands.write(line + "\n");
                commands.flush();
            }
            // quit ends the child's command loop and closing gives it end of input; waiting lets
            // it save its data before a new child starts.
            commands.write("quit\n");
            commands.close();
            app.waitFor();
            // Only a restart line keeps the outer loop going; quit or end of input leaves it and
            // stops the server.
            if ("restart".equals(line == null ? null : line.trim())) {
                System.out.println("> restart");
            }
        }
        server.stop();
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost(false);
        // Meta properties are applied to the host before launch.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("launcher.meta.")) {
                host.setMetaData(name.substring("launcher.meta.".length()), System.getProperty(name));
            }
        }
        // The device keeps the app's data between starts.
        File state = new File("target/launcher-state");
        // On the first run the state dir is absent and copy does nothing.
        copy(state, host.app.getDataDir());
        UnityPlayer.receiver = new UnityPlayer.MessageReceiver() {
            @Override
            public void receive(String gameObject, String method, String message) {
                System.out.println("[unity] " + gameObject + " " + method + " " + message);
            }
        };
        try {
            String activity = System.getProperty("launcher.activity", "");
            if (activity.isEmpty()) {
                host.launch();
            } else {
                host.launch(activity);
            }
            print(host);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.split("\\s+", 3);
                // arg is everything after the first space, so tap can name a text with spaces;
                // words is split in at most three parts so type keeps the spaces of its text.
                String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
                try {
                    switch (words[0]) {
                        case "tap":
                            host.tap(arg);
                            break;
                        case "type":
                            host.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "back":
                            host.back();
                            break;
                        case "key":
                            host.key(Integer.parseInt(arg));
                            break;
                        case "wait":
                            // Seconds become milliseconds, so "wait 1.5" advances 1500 ms.
                            host.advance((long) (Double.parseDouble(arg) * 1000));
                            break;
                        case "init":
                            FYSDKBridge.FYSDKBridgeDoInit(words[1], words.length > 2 ? words[2] : "");
                            host.settle();
                            break;
                        case "call":
                            // Split in at most four parts so a JSON argument with spaces stays
                            // whole.
                            String[] call = line.split("\\s+", 4);
                            System.out.println("[return] " + FYSDKBridge.FYSDKBridgeCallFunc(call[1], call[2], call.length > 3 ? call[3] : ""));
                            host.settle();
                            break;
                        case "screenshot":
                            host.screenshot(arg);
                            System.out.println("[saved] " + arg);
                            break;
                        // google|facebook ACCOUNT|cancel|fail: who the sign-in stand-ins sign in as from now on
                        case "google":
                            com.google.android.gms.auth.api.signin.GoogleSignInActivity.answer(arg);
                            break;
                        case "facebook":
                            com.facebook.FacebookActivity.answer(arg);
                            break;
                        case "quit":
                            return;
                        default:
                            System.out.println("[unknown command] " + words[0]);
                    }
                } catch (Throwable e) {
                    System.out.println("[error] " + e);
                }
                print(host);
            }
        } finally {
            // Pending SharedPreferences writes are finished before the data dir is copied back.
            QueuedWork.waitToFinish();
            copy(host.app.getDataDir(), state);
            host.stop();
        }
    }

    /**
     * Copies recursively, replacing existing files; files present only in the destination stay,
     * and a missing source copies nothing.
     */
    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Prints the new log lines, the newest toast if any, and the top activity's simple name ("-"
     * when none) with the visible texts.
     */
    private static void print(AppHost host) {
        for (String log : host.newLogs()) {
            System.out.println("[log] " + log);
        }
        String toast = host.newToast();
        if (toast != null) {
            System.out.println("[toast] " + toast);
        }
        System.out.println("[screen] " + (host.top() == null ? "-" : host.top().getClass().getSimpleName()) + " " + host.texts());
    }
}
