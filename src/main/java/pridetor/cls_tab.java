package pridetor;

/**
 * Tab helper of the DRC screens (almerex.cls_drc, cls_drc_new), which make one and set their tabs
 * up through the TabHost and the menu helper; it holds no state.
 */
public class cls_tab {

    public cls_tab() {
    }
}
