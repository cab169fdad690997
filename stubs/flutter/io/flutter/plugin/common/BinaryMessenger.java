// Stand-in for the Flutter embedding (io.flutter): the messenger type that channels are built on; the only implementation here is DartMessenger (object-level, no byte encoding).
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
