/*
 * Pairs a group name with a list of periods. The grouped lists that PeriodViewController passes to
 * its adapters are nested lists of these.
 */
package com.pelmeria.leshop.common.period;

import com.pelmeria.android.webservice.types.Period;

import java.util.ArrayList;

/**
 * Period information data class
 */
public class PeriodGroup
{
    private String _name; 
    private ArrayList<Period> _periods; 
    
    
    /**
     * Keeps the caller's list itself, so later changes on either side are shared.
     */
    public PeriodGroup(String name, ArrayList<Period> periods)
    {
        _name = name;
        _periods = periods;
    }
    
    /**
     * Starts with an empty list that callers fill through getPeriods.
     */
    public PeriodGroup(String name)
    {
        _name = name;
        _periods = new ArrayList<>();
    }
    
    public String getName()
    {
        return _name;
    }
    
    /**
     * Returns the live list, not a copy, so adding to it changes the group.
     */
    public ArrayList<Period> getPeriods()
    {
        return _periods; 
    }
}
