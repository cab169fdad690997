// Stand-in for AndroidVideoCache 2.x (com.danikula.videocache): only the members this app calls.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
