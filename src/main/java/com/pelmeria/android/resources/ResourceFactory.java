package com.pelmeria.android.resources;

import com.pelmeria.android.App;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.resources.lists.position.ListPosition;
import com.pelmeria.android.resources.lists.position.Position;

/*
 * The ResourceFactory class allows for creation of different
 * model objects
 */
public class ResourceFactory
{
	/**
	 * Creates an address.
	 * 
	 * @return A new address.
	 */
	public Address createAddress()
	{
		// The class is read from the registered address resource, so a configured subclass of
		// Address is created. Any failure, including a null resource before configuration, becomes
		// an IllegalStateException with the same message.
		try
		{
			return (Address) App.getResourceAccess().getConfig().getResource(ResourceId.ADDRESS_RESOURCE_ID).getResourceClass().newInstance();
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * Creates an address from a soap address.
	 * 
	 * @param soapAddress The soap address object.
	 * @return A new address with given parameters.
	 */
	public Address createAddress(com.pelmeria.android.webservice.types.Address soapAddress)
	{
		Address result = createAddress();
		result.fromSoapAddress(soapAddress);
		return result;
	}

	/**
	 * Creates a new article position with the given values.
	 * 
	 * @param articleId - The article id.
	 * @param amount - The amount.
	 * @return A new article position with the given values.
	 */
	public ArticlePosition createArticlePosition(int articleId, int amount)
	{
		IdGenerator idFactory = App.getIdGenerator();
		ArticlePosition p = new ArticlePosition(articleId,amount);
		// The id is derived from the article id rather than generated independently.
		p.setId(idFactory.generateArticlePositionId(articleId));
		return p;
	}
	
	/**
	 * Creates a new position with the given values.
	 * 
	 * @param amount - The amount.
	 * @return A new position with the given values.
	 */
	public ListPosition createListPosition(int amount)
	{
		IdGenerator idFactory = App.getIdGenerator();
		ListPosition p = new ListPosition(amount);
		p.setId(idFactory.generatePositionId());
		return p;
	}
	
	/**
	 * Creates a new instance of the position's class but with the same values (except ID) as the given 
	 * position.
	 * 
	 * @param position - The position to clone.
	 * @return  A position with the same values as the given position.
	 */
	public Position clonePosition(Position position)
	{		
		// The clone keeps every value but receives a fresh id chosen by the original's type:
		// article positions get an article-derived id, all others a plain position id.
		Position clone = position.clone();
		
		IdGenerator idFactory = App.getIdGenerator();		
		if (position instanceof ArticlePosition)
		{
			 clone.setId(idFactory.generateArticlePositionId(((ArticlePosition)position).getArticleId()));
		}
		else
		{
			clone.setId(idFactory.generatePositionId());
		}
		return clone;
	}
}
