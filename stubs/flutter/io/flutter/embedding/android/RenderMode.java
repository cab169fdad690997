// Stand-in for the Flutter embedding (io.flutter): how a FlutterView would render; no engine renders here.
package io.flutter.embedding.android;

public enum RenderMode { surface, texture, image }
