/*
 * Wraps an ordered list of top-up options in one public field.
 */
package main.objects;

import java.util.LinkedList;

public class TopupAmountDetailsResponse
{
    public LinkedList<TopUpAmountDetail> TopupAmountDetails;
}
