/*
 * Some tests drive one program launched once for the whole class, through its windows. Others
 * build games directly with game and player, without the start menu. endTurn reproduces one game
 * loop step: it acts on the summed queued events, then moves the turn on. So each card effect is
 * checked by calling onUse, then endTurn, then reading currentPlayer and hand sizes. GUI tests
 * find windows by title through the Ui helpers.
 */
package com.weldera.games.uno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldera.games.uno.api.Await;
import com.weldera.games.uno.api.Deck;
import com.weldera.games.uno.api.Events;
import com.weldera.games.uno.api.Game;
import com.weldera.games.uno.api.Pile;
import com.weldera.games.uno.api.Player;
import com.weldera.games.uno.api.cards.Card;
import com.weldera.games.uno.api.cards.Card.DefaultColours;
import com.weldera.games.uno.api.cards.ColourChangeCard;
import com.weldera.games.uno.api.cards.ReverseCard;
import com.weldera.games.uno.api.cards.SkipCard;
import com.weldera.games.uno.internal.DrawFourCard;
import com.weldera.games.uno.internal.DrawTwoCard;
import com.weldera.games.uno.internal.GameLoop;

import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 8, 9 and 10: a new game, the card effects and the end of a game.
 */
class GameTest {

    @TempDir
    static Path data;

    @BeforeAll
    static void launch() {
        Ui.launch(data);
    }

    @Test
    void newGameDealsAndTakesTurns() {
        // Starts a game from the start page, then waits for the human player's turn dialog.
        Ui.click(Ui.window("Start Menu"), "Create New Game");
        Window dialog = Ui.window("Your turn");
        Game game = Game.current();
        assertSame(game.getPile(), Pile.current());
        List<Player> players = game.getPlayers();
        // The first player is the human; the other three are computer players.
        assertEquals(List.of(false, true, true, true), players.stream().map(Player::isAI).collect(Collectors.toList()));
        int cards = Pile.current().getView().size();
        for (Player player : players) {
            cards += player.getDeck().getView().size();
            // Seven cards in each hand is checked only while the log holds no "Game - " line, that
            // is, before any computer has played and changed its hand.
            if (!Ui.log().contains("Game - "))
                assertEquals(7, player.getDeck().getView().size());
        }
        // Every card of the default deck is either on the pile or in a hand, so dealing lost or
        // doubled none.
        assertEquals(Deck.getDefault().getView().size(), cards);

        List<Card> pile = Pile.current().getView();
        Card faceUp = pile.get(pile.size() - 1);
        assertTrue(Ui.texts(dialog).contains("Face-up card: " + faceUp), Ui.texts(dialog).toString());
        // The dialog must offer exactly the hand cards that the face-up card accepts. Comparing
        // sorted names ignores order but still counts duplicates.
        List<String> playable = players.get(0).getDeck().getView().stream().filter(faceUp::canAccept)
                .map(Card::toString).sorted().collect(Collectors.toList());
        List<String> options = Ui.options(dialog);
        assertEquals(playable, options.stream().sorted().collect(Collectors.toList()));

        // playFirst returns the chosen card's name, and the log must then show that card being
        // played.
        Ui.awaitLog("Player plays " + Ui.playFirst(dialog));
        Ui.awaitLog("Game - Computer ");
        // The computer players are done once the player's turn is back.
        Ui.window("Your turn");
    }

    static Game game(Player... players) {
        return new Game.Builder().addPlayers(players).build();
    }

    static Player player(String name, Card... cards) {
        Deck hand = Deck.getNew();
        for (Card card : cards)
            hand.accept(card);
        return new Player(hand, name, true);
    }

    /** Runs the played card's events and passes the turn, as the game loop does. */
    static void endTurn(Game game) {
        // onUse only queues its effect in Events. act applies the summed effect, and only then
        // does tickPlayers move the turn on.
        Events.sumAndClear().act();
        game.tickPlayers();
    }

    @Test
    void skipAndReverseChangeTheTurnOrder() {
        Player a = player("A"), b = player("B"), c = player("C"), d = player("D");
        Game game = game(a, b, c, d);
        // The loop is built but never started, so turns move only through endTurn. The check below
        // shows GameLoop.getLoop still returns it after a Reverse.
        GameLoop loop = new GameLoop(game);
        // Trace: A plays Skip, so B is passed and C is current. A plain turn moves on to D. A
        // Reverse from D sends the turn back to C. A Skip from C passes B and lands on A.
        new SkipCard(DefaultColours.RED).onUse(game);
        endTurn(game);
        assertSame(c, game.currentPlayer());
        endTurn(game);
        assertSame(d, game.currentPlayer());

        new ReverseCard(DefaultColours.RED).onUse(game);
        endTurn(game);
        assertSame(c, game.currentPlayer());
        assertSame(loop, GameLoop.getLoop(game));
        new SkipCard(DefaultColours.RED).onUse(game);
        endTurn(game);
        assertSame(a, game.currentPlayer());
    }

    @Test
    void drawCardsGiveTheNextPlayerCardsAndSkipThatPlayer() {
        Player a = player("A"), b = player("B"), c = player("C");
        Game game = game(a, b, c);
        int pile = game.getPile().getView().size();
        // Trace: a Draw 2 from A gives B two cards and skips B, so C is current. The Reverse from
        // C sends the turn back to B. A Draw 4 from B goes to A, the next player in reverse order,
        // and skips A, so C is current again. The pile loses 2 + 4 = 6 cards.
        new DrawTwoCard(DefaultColours.BLUE).onUse(game);
        endTurn(game);
        assertEquals(2, b.getDeck().getView().size());
        assertSame(c, game.currentPlayer());

        // After a Reverse the draw goes to the next player the other way round.
        new ReverseCard(DefaultColours.BLUE).onUse(game);
        endTurn(game);
        assertSame(b, game.currentPlayer());
        new DrawFourCard().onUse(game);
        endTurn(game);
        assertEquals(4, a.getDeck().getView().size());
        assertSame(c, game.currentPlayer());
        assertEquals(0, c.getDeck().getView().size());
        assertEquals(pile - 6, game.getPile().getView().size());

        // With too few cards left, the next player gets all but the face-up card.
        Card faceUp = game.getPile().getView().get(pile - 7);
        new DrawFourCard().onUse(game);
        // The withdraw comes between onUse and endTurn, so the draw applies to the shortened pile.
        // The assertions need three cards left: the face-up card and two more, which B takes on
        // top of its two to reach four.
        game.getPile().withdraw(pile - 9);
        endTurn(game);
        assertEquals(4, b.getDeck().getView().size());
        assertSame(a, game.currentPlayer());
        assertEquals(List.of(faceUp), game.getPile().getView());
    }

    @Test
    void cardsFollowColourNumberOrAreColourless() {
        // A Skip of another colour is accepted, a red card of another kind is accepted, a card
        // differing in both is refused, and the colourless Draw 4 is accepted in both directions.
        Card redSkip = new SkipCard(DefaultColours.RED);
        assertTrue(redSkip.canAccept(new SkipCard(DefaultColours.BLUE)));
        assertTrue(redSkip.canAccept(new DrawTwoCard(DefaultColours.RED)));
        assertFalse(redSkip.canAccept(new DrawTwoCard(DefaultColours.BLUE)));
        assertTrue(redSkip.canAccept(new DrawFourCard()));
        assertTrue(new DrawFourCard().canAccept(new DrawTwoCard(DefaultColours.GREEN)));

        // A computer player changes to the colour of a card in its hand; only that colour follows.
        Game game = game(player("A", new DrawTwoCard(DefaultColours.GREEN)), player("B"));
        // After onUse, the colour change holds the colour of the card in A's hand. The assertions
        // show it then refuses other colours and even the colourless Draw 4.
        ColourChangeCard change = new ColourChangeCard();
        change.onUse(game);
        assertSame(DefaultColours.GREEN, change.getColour());
        assertTrue(change.canAccept(new SkipCard(DefaultColours.GREEN)));
        assertFalse(change.canAccept(new SkipCard(DefaultColours.RED)));
        assertFalse(change.canAccept(new DrawFourCard()));
    }

    @Test
    void theLastCardPlayedStaysFaceUp() {
        Game game = game(player("A"));
        Pile pile = game.getPile();
        Card drawFour = new DrawFourCard();
        pile.accept(drawFour);
        Card blueSkip = new SkipCard(DefaultColours.BLUE);
        pile.accept(blueSkip);
        // With another pile current, this pile still reads its own face-up card.
        Pile.setCurrent(Pile.getEmpty());
        // Even after resetState, acceptance follows the blue Skip on top and not the Draw 4
        // beneath it.
        pile.resetState();
        assertTrue(pile.canAccept(new ReverseCard(DefaultColours.BLUE)));
        assertFalse(pile.canAccept(new ReverseCard(DefaultColours.RED)));
        assertSame(blueSkip, pile.getView().get(pile.getView().size() - 1));
    }

    @Test
    void aPlayerWithNoCardsLeftWins() throws Exception {
        Player winner = player("Winner", new DrawFourCard());
        Player next = player("Next", new SkipCard(DefaultColours.RED));
        Game game = game(winner, next);
        GameLoop loop = new GameLoop(game);
        // The waiter blocks in Await.untilNextPlayer. The test waits for it to reach WAITING
        // before starting the loop, so the turn change can't come before the wait begins.
        Thread waiter = new Thread(() -> {
            try {
                Await.untilNextPlayer();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
        waiter.start();
        Ui.await("waiting", () -> waiter.getState() == Thread.State.WAITING);
        loop.start();
        // join returns after ten seconds at most; isAlive then separates a signalled turn change
        // from a timeout.
        waiter.join(10000);
        assertFalse(waiter.isAlive());

        Ui.answer(Ui.dialog("Winner wins!"), "OK");
        Ui.window("Start Menu");
        String log = Ui.log();
        assertTrue(log.contains("Winner plays Draw 4 Card"), log);
        // Next starts with one card and takes four from the Draw 4, making five. No "Next plays"
        // line appears because the game ends once Winner's hand is empty.
        assertEquals(5, next.getDeck().getView().size());
        assertFalse(log.contains("Next plays"), log);
    }
}
