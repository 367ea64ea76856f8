// Stand-in for the PuzzlePermission library, which no registry here serves: only what the app calls.
package permission.manager;

import android.Manifest;

/**
 * The permissions that can be asked for, each standing for Android's permission of that name.
 */
public enum PuzzlePermission {
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    final String name;

    PuzzlePermission(String name) {
        this.name = name;
    }
}
