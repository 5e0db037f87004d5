// Part of the stand-in client that plays the host's part: the child-first loader that runs game and mod classes through Mixin.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;
    private final List<String> roots = new ArrayList<>();

    /** urls: the stubs' code location and the mod jar; transformer null = no transformation (resource look-ups only). */
    public GameClassLoader(URL[] urls, ClassLoader parent, IMixinTransformer transformer) {
        super("game", urls, parent);
        this.transformer = transformer;
        for (URL url : urls) {
            String s = url.toString();
            // A jar's resources are jar:<url>!/name; Class-Path entries of its manifest are not ours.
            roots.add(s.endsWith("/") ? s : "jar:" + s + "!/");
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = name.startsWith("standin.host.") ? null : findOwnResource(name.replace('.', '/') + ".class");
                if (url != null) {
                    c = define(name, url, read(url));
                } else {
                    try {
                        c = getParent().loadClass(name);
                    } catch (ClassNotFoundException e) {
                        // Classes Mixin makes up itself (synthetic inner/args classes).
                        byte[] generated = transformer == null ? null : transformer.transformClassBytes(name, name, null);
                        if (generated == null) {
                            throw e;
                        }
                        c = defineClass(name, generated, 0, generated.length);
                    }
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> define(String name, URL url, byte[] bytes) {
        if (transformer != null) {
            bytes = transformer.transformClassBytes(name, name, bytes);
        }
        String s = url.toString();
        URL source = null;
        for (int i = 0; i < roots.size(); i++) {
            if (s.startsWith(roots.get(i))) {
                source = getURLs()[i];
            }
        }
        return defineClass(name, bytes, 0, bytes.length, new CodeSource(source, (Certificate[]) null));
    }

    private static byte[] read(URL url) throws ClassNotFoundException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(url.toString(), e);
        }
    }

    /** A resource found in the stubs' code location or the mod jar, else null. */
    URL findOwnResource(String name) {
        URL url = findResource(name);
        return url != null && isOwn(url) ? url : null;
    }

    /** Whether the URL lies in the stubs' code location or the mod jar. */
    private boolean isOwn(URL url) {
        String s = url.toString();
        return roots.stream().anyMatch(s::startsWith);
    }

    @Override
    public URL getResource(String name) {
        URL url = findOwnResource(name);
        return url != null ? url : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        List<URL> all = new ArrayList<>();
        for (Enumeration<URL> own = findResources(name); own.hasMoreElements(); ) {
            URL url = own.nextElement();
            if (isOwn(url)) {
                all.add(url);
            }
        }
        for (URL url : Collections.list(getParent().getResources(name))) {
            if (all.stream().noneMatch(u -> u.toString().equals(url.toString()))) {
                all.add(url);
            }
        }
        return Collections.enumeration(all);
    }
}
