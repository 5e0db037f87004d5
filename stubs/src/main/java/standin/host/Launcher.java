// Part of the stand-in client that plays the host's part: starts Mixin and runs the game in a GameClassLoader.
package standin.host;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {

    private static IMixinTransformer transformer;
    private static Path bootedJar;

    private Launcher() {
    }

    /** args: <mod jar> [<script file> | -]   (no script or "-" = standard input). Calls run(...) with System.out. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: Launcher <mod jar> [<script file> | -]");
            System.exit(2);
        }
        Path modJar = Paths.get(args[0]);
        try (Reader script = args.length < 2 || args[1].equals("-")
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            run(modJar, script, System.out);
        }
        System.out.flush();
    }

    /**
     * Loads the game inside a fresh GameClassLoader and runs
     * standin.client.Client.run(Path modJar, Reader script, PrintStream out) reflectively in it.
     */
    public static void run(Path modJar, Reader script, PrintStream out) throws Exception {
        URL[] urls = {Launcher.class.getProtectionDomain().getCodeSource().getLocation(), modJar.toUri().toURL()};
        IMixinTransformer mixin = bootMixin(modJar, urls);
        GameClassLoader loader = new GameClassLoader(urls, Launcher.class.getClassLoader(), mixin);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> client = Class.forName("standin.client.Client", true, loader);
            client.getMethod("run", Path.class, Reader.class, PrintStream.class).invoke(null, modJar, script, out);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception ex) {
                throw ex;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** Once per JVM: bootstraps Mixin, adds the jar's MixinConfigs, goes to the DEFAULT phase and builds the transformer. */
    private static synchronized IMixinTransformer bootMixin(Path modJar, URL[] urls) throws Exception {
        Path jar = modJar.toAbsolutePath().normalize();
        if (transformer != null) {
            // A second boot for a different jar is refused, because the transformer and configs
            // from the first boot stay for the life of the JVM.
            if (!jar.equals(bootedJar)) {
                throw new IllegalStateException("Mixin was already booted with " + bootedJar + " in this JVM, not " + jar);
            }
            return transformer;
        }
        // This loader has no transformer and only serves resource and bytecode look-ups to
        // HostMixinService. It must be in place before Mixin asks the service for anything.
        HostMixinService.resources = new GameClassLoader(urls, Launcher.class.getClassLoader(), null);
        MixinBootstrap.init();
        String configs;
        try (JarFile file = new JarFile(jar.toFile())) {
            Manifest manifest = file.getManifest();
            configs = manifest == null ? null : manifest.getMainAttributes().getValue("MixinConfigs");
        }
        if (configs != null) {
            for (String config : configs.split(",")) {
                if (!config.isBlank()) {
                    Mixins.addConfiguration(config.trim());
                }
            }
        }
        // gotoPhase is not public, so it is called reflectively here to do the phase move that a
        // real launcher makes.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        bootedJar = jar;
        return transformer;
    }
}
