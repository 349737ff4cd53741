package net.sytador.common.jsonentity;

/**
 * A goods item recommended by the recommend layer. It carries nothing beyond the goods item;
 * the type tells the lists to mark it as a recommendation.
 */
public class QooboSytadorSearchAPIResult extends SytadorSearchAPIResult {
}
