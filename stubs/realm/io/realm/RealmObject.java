// Stand-in for Realm Java (io.realm): only the members this app uses; an in-memory object store keyed by class.
package io.realm;

public abstract class RealmObject {
}
