/*
 * Callback that ArtCardCallback invokes on a card's view holder when the card is swiped.
 */
package com.syneno.photo.effects.card;

public interface ArtICardInterface {
    void onSwiped();
}
