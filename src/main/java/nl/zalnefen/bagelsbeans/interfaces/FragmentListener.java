/*
 * Empty serializable class that declares no fields or methods of its own.
 */
package nl.zalnefen.bagelsbeans.interfaces;

import java.io.Serializable;

public class FragmentListener implements Serializable {
}
