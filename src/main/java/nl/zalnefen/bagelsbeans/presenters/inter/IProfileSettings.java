/*
 * Empty interface; it declares no methods.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IProfileSettings {
}
