// Stand-in for Minecraft 1.20.1 (not the real code): a namespaced name "ns:path".
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace)) {
            // Bad text throws IllegalArgumentException in this stub; Minecraft throws
            // ResourceLocationException, a RuntimeException that is not an
            // IllegalArgumentException, so a catch written for one misses the other.
            throw new IllegalArgumentException("Bad namespace in " + namespace + ":" + path);
        }
        if (!validPath(path)) {
            throw new IllegalArgumentException("Bad path in " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    // "ns:path"; with no ':' (or an empty namespace) the namespace is "minecraft".
    public ResourceLocation(String text) {
        this(namespaceOf(text), pathOf(text));
    }

    // Parse that gives null instead of throwing on bad text.
    public static ResourceLocation m_135820_(String text) {
        if (text == null) {
            return null;
        }
        String ns = namespaceOf(text);
        String path = pathOf(text);
        if (!validNamespace(ns) || !validPath(path)) {
            return null;
        }
        return new ResourceLocation(ns, path);
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    private static String namespaceOf(String text) {
        int colon = text.indexOf(':');
        return colon <= 0 ? "minecraft" : text.substring(0, colon);
    }

    private static String pathOf(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? text : text.substring(colon + 1);
    }

    private static boolean validNamespace(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    // Paths also allow '/'.
    private static boolean validPath(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == '/')) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
