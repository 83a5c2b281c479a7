package render;

/* listener of the player; SGPlayerManager.setListener takes it */
public interface PlayerListener {
}
