package app.ui.widget.card;

import android.view.ViewGroup;

/**
 * A card that hosts a web page fragment (EjsWebFragment / CardPage). The page puts its loading
 * and failure views into the card's content container.
 */
public interface CardView2 {

    ViewGroup getContentContainer();
}
