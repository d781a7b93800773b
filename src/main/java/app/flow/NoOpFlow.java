/*
 * Base for flows with nothing to stop, pause or resume, so subclasses supply only start.
 */
package app.flow;

public abstract class NoOpFlow implements Flow {

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
