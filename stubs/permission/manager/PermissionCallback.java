// Stand-in for the PuzzlePermission library, which no registry here serves: only what the app calls.
package permission.manager;

import java.util.ArrayList;

public interface PermissionCallback {

    /**
     * The answer to a request: deniedForever holds those denied with no rationale left to show, and
     * asked those that the user was asked for.
     */
    void onResult(ArrayList<PuzzlePermission> granted, ArrayList<PuzzlePermission> denied,
                  ArrayList<PuzzlePermission> deniedForever, ArrayList<PuzzlePermission> asked);
}
