// Stand-in for the card platform's mobile server (not available): the "Enrollment" area's actions (applying for a card).
package com.i2c.stub.server;

import static com.i2c.stub.server.PortalServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The packages offered for a card type come from the seed's "enrollmentPackages" (by
 * cardEnrollment.cardType); an unknown type has none.
 */
public final class EnrollmentActions {

    private final PortalServer server;

    public EnrollmentActions(PortalServer server) {
        this.server = server;
        server.on("getEnrollmentPackages", this::packages);
    }

    private PortalServer.Answer packages(PortalServer.Call c) {
        String type = c.field("cardEnrollment.cardType");
        JsonElement offered = server.seed.has("enrollmentPackages")
                ? server.seed.getAsJsonObject("enrollmentPackages").get(type) : null;
        if (offered == null) {
            return new PortalServer.Answer("NRF", "No card package is offered for card type " + type + ".", null);
        }
        return ok("Packages for card type " + type + ".", offered.deepCopy());
    }
}
