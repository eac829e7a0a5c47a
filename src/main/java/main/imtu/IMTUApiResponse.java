/*
 * Holds the operator list that Gson reads from the operator lookup reply; IMTUActivity reads it
 * through getTopupOperators to fill the operator list.
 */
package main.imtu;

import java.util.LinkedList;

public class IMTUApiResponse {
    private LinkedList<Operator> TopupOperators;

    public IMTUApiResponse(){}

    public IMTUApiResponse(LinkedList<Operator> topupOperators) {
        TopupOperators = topupOperators;
    }

    public LinkedList<Operator> getTopupOperators() {
        return TopupOperators;
    }

    public void setTopupOperators(LinkedList<Operator> topupOperators) {
        TopupOperators = topupOperators;
    }
}
