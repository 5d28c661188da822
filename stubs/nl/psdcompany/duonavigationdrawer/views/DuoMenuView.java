// Stand-in for DuoNavigationDrawer's DuoMenuView (menu view library): only its click-listener
// interface, which MainActivity implements; the app builds its menu with its own drawer list.
package nl.psdcompany.duonavigationdrawer.views;

public final class DuoMenuView {

    private DuoMenuView() {
    }

    public interface OnMenuClickListener {

        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }
}
