package app.service.holder;

import androidx.annotation.NonNull;

import transport.TaConfig;
import transport.TaRequest;
import transport.TaResponse;
import store.VaSession;

public class ComponentHolder {

    public VaSession model;
    public TaConfig sender;
    public TaRequest session;
    public TaResponse codec;

    public ComponentHolder() {
        model = new VaSession();
        session = new TaRequest(model);
        codec = new TaResponse( );
        sender = new TaConfig(model);
    }

    @NonNull
    public VaSession getModel() {
        if (this.model == null) {
            this.model = new VaSession();
        }

        return this.model;
    }
}
