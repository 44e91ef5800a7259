// Part of the stand-in for the Aria downloader (no such class in the real library): calls the
// registered objects' task callbacks. The com.arialyy.annotations.Download.* annotations are kept
// in class files only (CLASS retention), which reflection cannot see, so each registered class's
// .class file (and its superclasses') is read to find the methods that carry them; those methods
// take one DownloadTask and are called by reflection on the main thread.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.task.DownloadTask;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Aria's annotation compiler wires these methods at build time. Here they are looked up when the
 * first event for each registered class arrives, then kept per class. An annotated method whose
 * only parameter is not a DownloadTask is never called.
 */
final class TaskCallbacks {
    private static final String TAG = "Aria";

    private final List<Object> registered = new CopyOnWriteArrayList<>();
    /** Per class: annotation descriptor -> methods carrying it. */
    private final Map<Class<?>, Map<String, List<Method>>> methods = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    void register(Object obj) {
        if (!registered.contains(obj)) {
            registered.add(obj);
        }
    }

    void unRegister(Object obj) {
        registered.remove(obj);
    }

    /** Calls, on the main thread, every registered object's methods annotated with event. */
    void post(Class<?> event, DownloadEntity entity) {
        String descriptor = "L" + event.getName().replace('.', '/') + ";";
        main.post(() -> {
            DownloadTask task = new DownloadTask(entity);
            for (Object obj : registered) {
                List<Method> targets = methodsOf(obj.getClass()).get(descriptor);
                for (int i = 0; targets != null && i < targets.size(); i++) {
                    invoke(targets.get(i), obj, task);
                }
            }
        });
    }

    private static void invoke(Method method, Object obj, DownloadTask task) {
        try {
            method.invoke(obj, task);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private Map<String, List<Method>> methodsOf(Class<?> cls) {
        Map<String, List<Method>> found = methods.get(cls);
        if (found == null) {
            found = new HashMap<>();
            for (Class<?> c = cls; c != null && c.getClassLoader() != null; c = c.getSuperclass()) {
                scan(c, found);
            }
            methods.put(cls, found);
        }
        return found;
    }

    /** Adds c's own methods that take one DownloadTask and carry a Download.* annotation. */
    private static void scan(Class<?> c, Map<String, List<Method>> found) {
        String resource = c.getName().replace('.', '/') + ".class";
        try (InputStream in = c.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            for (String[] m : annotatedMethods(new DataInputStream(new BufferedInputStream(in)))) {
                if (!m[2].startsWith("Lcom/arialyy/annotations/Download$")) {
                    continue;
                }
                for (Method method : c.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    if (method.getName().equals(m[0]) && params.length == 1
                            && params[0] == DownloadTask.class) {
                        method.setAccessible(true);
                        List<Method> list = found.get(m[2]);
                        if (list == null) {
                            list = new ArrayList<>();
                            found.put(m[2], list);
                        }
                        list.add(method);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + resource, e);
        }
    }

    /** Reads a class file: {method name, descriptor, annotation type descriptor} per annotation. */
    private static List<String[]> annotatedMethods(DataInputStream d) throws IOException {
        d.readInt();
        d.readUnsignedShort();
        d.readUnsignedShort();
        int poolSize = d.readUnsignedShort();
        String[] utf8 = new String[poolSize];
        for (int i = 1; i < poolSize; i++) {
            int tag = d.readUnsignedByte();
            switch (tag) {
                case 1:
                    utf8[i] = d.readUTF();
                    break;
                case 5:
                case 6:
                    d.readLong();
                    i++;
                    break;
                case 7:
                case 8:
                case 16:
                case 19:
                case 20:
                    d.readUnsignedShort();
                    break;
                case 15:
                    d.readUnsignedByte();
                    d.readUnsignedShort();
                    break;
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    d.readInt();
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        d.readUnsignedShort();
        d.readUnsignedShort();
        d.readUnsignedShort();
        skipFully(d, 2L * d.readUnsignedShort());
        int fields = d.readUnsignedShort();
        for (int i = 0; i < fields; i++) {
            skipFully(d, 6);
            int attributes = d.readUnsignedShort();
            for (int a = 0; a < attributes; a++) {
                d.readUnsignedShort();
                skipFully(d, d.readInt() & 0xffffffffL);
            }
        }
        List<String[]> out = new ArrayList<>();
        int methodCount = d.readUnsignedShort();
        for (int i = 0; i < methodCount; i++) {
            d.readUnsignedShort();
            String name = utf8[d.readUnsignedShort()];
            String descriptor = utf8[d.readUnsignedShort()];
            int attributes = d.readUnsignedShort();
            for (int a = 0; a < attributes; a++) {
                String attribute = utf8[d.readUnsignedShort()];
                long length = d.readInt() & 0xffffffffL;
                if ("RuntimeInvisibleAnnotations".equals(attribute)
                        || "RuntimeVisibleAnnotations".equals(attribute)) {
                    int annotations = d.readUnsignedShort();
                    for (int k = 0; k < annotations; k++) {
                        out.add(new String[] {name, descriptor, utf8[d.readUnsignedShort()]});
                        skipElementPairs(d);
                    }
                } else {
                    skipFully(d, length);
                }
            }
        }
        return out;
    }

    private static void skipElementPairs(DataInputStream d) throws IOException {
        int pairs = d.readUnsignedShort();
        for (int i = 0; i < pairs; i++) {
            d.readUnsignedShort();
            skipElementValue(d);
        }
    }

    private static void skipElementValue(DataInputStream d) throws IOException {
        int tag = d.readUnsignedByte();
        switch (tag) {
            case 'e':
                d.readInt();
                break;
            case '@':
                d.readUnsignedShort();
                skipElementPairs(d);
                break;
            case '[':
                int values = d.readUnsignedShort();
                for (int i = 0; i < values; i++) {
                    skipElementValue(d);
                }
                break;
            default:
                d.readUnsignedShort();
                break;
        }
    }

    private static void skipFully(DataInputStream d, long n) throws IOException {
        while (n > 0) {
            long skipped = d.skip(n);
            if (skipped <= 0) {
                d.readByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
