/*
 * Declares no members of its own, only the contract of BaseView.
 */
package material.com.top.ui.main;

import material.com.base.BaseView;

public interface MainView extends BaseView {
}
