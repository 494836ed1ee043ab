/*
 * Maps integer card types to handler instances and passes each handler the context; lookups for
 * unregistered types return null.
 */
package material.com.top.ui.main.card;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CardHandlerRegistry {
    private static volatile CardHandlerRegistry instance;
    /**
     * Static, so every registry instance shares and refills the same map; a later registration for
     * a type replaces the earlier handler.
     */
    private static Map<Integer, CardHandler> handlers = new HashMap<>();
    private Context context;

    /**
     * Double-checked lazy singleton: the context from the first call is kept and later arguments
     * are ignored.
     */
    public static CardHandlerRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (CardHandlerRegistry.class) {
                if (instance == null) {
                    instance = new CardHandlerRegistry(context);
                }
            }
        }
        return instance;
    }
    public CardHandlerRegistry(Context context) {
        this.context=context;
        // keys are the card types handled by each handler
        registerHandler(0, new PermissionCardHandler());
        registerHandler(1, new SimpleCardHandler());
        registerHandler(2, new RatingCardHandler());
        registerHandler(3, new DiscordCardHandler());
        registerHandler(4, new FortniteMissingCardHandler());
        registerHandler(5, new FortniteInstalledCardHandler());
        registerHandler(6, new DefaultCardHandler());

    }

    /**
     * Handlers are shared, so each lookup rewrites their context before returning them; for
     * example, getHandler(7) returns null.
     */
    public CardHandler getHandler(int type) {
        CardHandler handler = handlers.get(type);
        if (handler != null) {
            handler.setContext(this.context);
        }
        return handler;
    }
    public void registerHandler(int type, CardHandler handler) {
        handlers.put(type, handler);
    }

}
