/*
 * View callbacks for a special being deleted, updated with a new SpecialsModel, or failing.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public interface ISpecialsDetailsView {

    void onSpecialDeleted();

    void onUpdateReceived(SpecialsModel specialsModel);

    void onError();
}
