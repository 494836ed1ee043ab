/*
 * Ignores the incoming bean and builds one of two fixed prompt cards, checked in order, or returns
 * null when neither applies.
 */
package material.com.top.ui.main.card;

import com.garsario.data.bean.CardBean;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.request.PermissionManager;
import material.com.top.R;
import material.com.top.model.CardModel;

public class PermissionCardHandler extends CardHandler{
    @Override
    public CardModel createCard(CardBean card) {
        // First priority: a missing permission yields a type 0 card titled from resources, so
        // context must already be set.
        if (!PermissionManager.getInstance().checkPermission()) {
            CardModel cardModel=new CardModel();
            cardModel.setItemType(0);
            cardModel.title = context.getString(R.string.item_permission_title);
            cardModel.goToType = 0;
            return cardModel;
        }
        else{
            // Reached only once permission is granted; the usage-access card (type 8, goToType 1)
            // appears until access exists or the view_app_click flag is set.
            if (!AccessUsageChecker.hasUsageAccess(context) && !AppPrefs.getFlag("view_app_click", false)) {
                CardModel cardModel=new CardModel();
                cardModel.setItemType(8);
                cardModel.title = "viewapp_perm";
                cardModel.goToType = 1;
                return cardModel;
            }
        }
        return null;
    }
}
